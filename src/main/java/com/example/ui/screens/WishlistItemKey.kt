/*
 * Turns a key function on items into a function of a list index, reading items[index].
 */
package com.example.ui.screens

class WishlistItemKey(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
