package app.tasks

/**
 * A tap on a list item, by position (DeferredViewTask state 0).
 */
fun interface ContactsClickListener {
    fun onItemClick(position: Int)
}
