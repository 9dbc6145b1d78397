/*
 * Returns contentType of the item at an index; an index that is not an Int throws
 * ClassCastException.
 */
package com.example.ui.screens

class ContentTypeLookupTwo(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Any) -> Any? {
    override fun invoke(index: Any): Any? {
        return contentType(items[index as Int])
    }
}
