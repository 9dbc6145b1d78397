/*
 * Turns a per-item key lambda into an index-based key lookup.
 */
package com.example.ui.components

internal class ItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
