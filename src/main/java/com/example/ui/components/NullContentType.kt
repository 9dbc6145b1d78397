package com.example.ui.components

// Default content type for lazy items: none
internal object NullContentType : (Any?) -> Any? {
    /**
     * Ignores its argument, so every item shares one content type.
     */
    override fun invoke(index: Any?): Any? = null
}
