package f8

/**
 * A segment of a semaphore's waiter list: its id, the segment before it (null for the first) and
 * the number of pointers to it.
 */
class j(@JvmField val id: Long, @JvmField val prev: j?, @JvmField var pointers: Int)
