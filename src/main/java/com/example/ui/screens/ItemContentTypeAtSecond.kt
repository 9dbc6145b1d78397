/*
 * Turns an index into the content type that the callback gives for items[i].
 */
package com.example.ui.screens

internal class ItemContentTypeAtSecond<T>(private val contentType: (T) -> Any?, private val items: List<T>) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
