package f8

// Function reference to createSegment, used when the segment list needs a new segment.
class f_2(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
): h_2(arity, owner, name, signature, flags), (Long, j?) -> j {

    companion object {
        @JvmField
        val a = f_2(
            2,
            i_2::class.java,
            "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;",
            1
        )
    }


    /**
     * Returns a new j with the given id linked to prev, which may be null, and 0 as its third
     * argument.
     */
    override fun invoke(
        id: Long,
        prev: j?,
    ): j {
        i_2.a
        return j(id, prev, 0)
    }

}
