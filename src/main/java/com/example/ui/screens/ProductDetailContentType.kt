package com.example.ui.screens

class ProductDetailContentType(
    private val items: List<String>,
) : Function1<Int, Any?> {
    /**
     * Still reads items[index], so an out-of-range index throws here too.
     */
    override fun invoke(index: Int): Any? {
        // No content type is set; the item is only read.
        items[index]
        return null
    }
}
