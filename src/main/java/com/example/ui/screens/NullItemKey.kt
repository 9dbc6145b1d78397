package com.example.ui.screens

/** Default content type: every item maps to null. */
object NullItemKey : (Any?) -> Any? {
    /**
     * Returning null for every item puts all items in one content type.
     */
    override fun invoke(item: Any?) = null
}
