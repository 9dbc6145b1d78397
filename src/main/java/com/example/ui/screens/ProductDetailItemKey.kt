/*
 * Turns an index into a key by calling key with that index and its item.
 */
package com.example.ui.screens

class ProductDetailItemKey(
    private val key: ((Int, String) -> Any),
    private val items: List<String>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
