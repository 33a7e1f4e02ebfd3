package f8

/**
 * Owner of the createSegment function references of f_2 and g_2.
 */
object i_2 {
    // Number of waiter cells in one segment.
    @JvmField
    val a = 16
}
