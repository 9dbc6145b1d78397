/*
 * Passes every product it receives straight to the view model's toggleWishlist, with no extra
 * logic or state.
 */
package com.example.ui.screens

import com.example.data.model.Product
import com.example.ui.viewmodel.RaikaViewModel

internal class ToggleWishlistSecondCard(private val viewModel: RaikaViewModel) : (Product) -> Unit {
    override fun invoke(product: Product) {
        viewModel.toggleWishlist(product)
    }
}
