package com.example.ui.screens

// Lazy list default that yields no value for any item.
internal object DefaultItemKey : (Any?) -> Any? {
    /**
     * Ignores its argument, so every item gets the same null result.
     */
    override fun invoke(item: Any?): Any? = null
}
