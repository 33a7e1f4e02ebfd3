package f8

// Function reference to createSegment, used when the segment list needs a new segment.
class g_2(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
): h_2(arity, owner, name, signature, flags), (Long, j?) -> j {

    companion object {
        @JvmField
        val a = g_2(
            2,
            i_2::class.java,
            "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;",
            1
        )
    }


    /**
     * A new j is built on every call from id and prev, which may be null, with the third argument
     * fixed at 0.
     */
    override fun invoke(
        id: Long,
        prev: j?,
    ): j {
        i_2.a
        return j(id, prev, 0)
    }

}
