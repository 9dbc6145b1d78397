/*
 * One cart line: a product with its chosen size and colour and a mutable quantity.
 */
package com.example.data.model

data class CartItem(
    val id: String,
    val product: Product,
    var quantity: Int = 1,
    val selectedSize: String = "ফ্রি সাইজ / আনস্টিচড",
    val selectedColor: String = "ছবিতে যেমন"
) {
    /**
     * Recomputed on each read, e.g. numericPrice 500 with quantity 3 gives 1500.
     */
    val totalPrice: Int
        get() = product.numericPrice * quantity
}
