/*
 * Turns a content-type function on items into a function of a list index, reading items[index].
 */
package com.example.ui.screens

class WishlistItemContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
