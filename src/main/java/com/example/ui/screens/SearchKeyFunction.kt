/*
 * Turns a list index into a key by passing the string at that index to key.
 */
package com.example.ui.screens

private class SearchKeyFunction(
    private val key: (String) -> Any,
    private val items: List<String>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
