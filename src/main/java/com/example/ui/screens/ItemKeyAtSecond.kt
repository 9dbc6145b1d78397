/*
 * Maps a lazy list index to the key the callback returns for items[i].
 */
package com.example.ui.screens

internal class ItemKeyAtSecond<T>(private val key: (T) -> Any?, private val items: List<T>) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = key(items[i])
}
