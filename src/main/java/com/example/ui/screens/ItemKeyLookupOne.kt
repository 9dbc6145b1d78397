/*
 * Returns the key of the item at an index, which must be an Int.
 */
package com.example.ui.screens

class ItemKeyLookupOne(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Any) -> Any {
    override fun invoke(index: Any): Any {
        return key(items[index as Int])
    }
}
