/*
 * Turns a list index into a content type by passing the string at that index to contentType.
 */
package com.example.ui.screens

private class SearchContentTypeFunction(
    private val contentType: (String) -> Any?,
    private val items: List<String>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
