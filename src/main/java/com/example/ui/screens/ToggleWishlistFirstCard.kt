package com.example.ui.screens

import com.example.data.model.Product
import com.example.ui.viewmodel.RaikaViewModel

// Callbacks that toggle a search result product's wishlist state.
internal class ToggleWishlistFirstCard(private val viewModel: RaikaViewModel) : (Product) -> Unit {
    /**
     * Passes the product straight to toggleWishlist, once per call.
     */
    override fun invoke(product: Product) {
        viewModel.toggleWishlist(product)
    }
}
