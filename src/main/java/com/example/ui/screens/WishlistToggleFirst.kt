/*
 * A function object that forwards each product it receives to viewModel.toggleWishlist, with no
 * other work.
 */
package com.example.ui.screens

import com.example.data.model.Product
import com.example.ui.viewmodel.RaikaViewModel

private class WishlistToggleFirst(
    private val viewModel: RaikaViewModel
) : (Product) -> Unit {
    override fun invoke(product: Product) {
        viewModel.toggleWishlist(product)
    }
}
