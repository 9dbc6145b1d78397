package com.example.ui.screens

/**
 * Returns null for every item, so all items share one content type.
 */
private object NoContentType : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
