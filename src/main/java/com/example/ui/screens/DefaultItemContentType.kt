/*
 * Content-type function for lazy lists that returns null for every item.
 */
package com.example.ui.screens

internal object DefaultItemContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
