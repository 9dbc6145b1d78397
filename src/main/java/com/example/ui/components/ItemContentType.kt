/*
 * Adapts a per-item content-type lambda into an index-based lookup over items.
 */
package com.example.ui.components

internal class ItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
