/*
 * A function object that passes each product it receives to the view model's toggleWishlist.
 */
package com.example.ui.screens

import com.example.data.model.Product
import com.example.ui.viewmodel.RaikaViewModel

private class WishlistToggleOne(
    private val viewModel: RaikaViewModel,
) : (Product) -> Unit {
    override fun invoke(product: Product) {
        viewModel.toggleWishlist(product)
    }
}
