package com.example.ui.screens

// Maps a lazy list index to the key of the item at that index.
internal class ItemKeyAt<T>(private val key: (T) -> Any?, private val items: List<T>) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException when i falls outside the indices of items.
     */
    override fun invoke(i: Int): Any? = key(items[i])
}
