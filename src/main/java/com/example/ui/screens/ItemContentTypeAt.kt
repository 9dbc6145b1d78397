/*
 * Maps a lazy list index to its item's content type through the callback.
 */
package com.example.ui.screens

internal class ItemContentTypeAt<T>(private val contentType: (T) -> Any?, private val items: List<T>) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
