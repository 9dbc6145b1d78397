/*
 * Click action that passes the cart item's product to the product-click callback it was built
 * with.
 */
package com.example.ui.screens

import com.example.data.model.CartItem
import com.example.data.model.Product

internal class ProductClickAction(
    private val onProductClick: (Product) -> Unit,
    private val item: CartItem
) : () -> Unit {
    override fun invoke() = onProductClick(item.product)
}
