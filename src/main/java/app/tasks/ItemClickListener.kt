package app.tasks

/**
 * A tap on a list item, by position (DeferredViewTask state 0).
 */
fun interface ItemClickListener {
    fun onItemClick(position: Int)
}
