package com.example.ui.screens

/** Maps an item index to the key of the item at that index. */
class ItemKeySelector(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException before key runs.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
