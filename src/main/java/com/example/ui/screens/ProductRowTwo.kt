/*
 * Draws the entry at an index as a ProductRow of that product group, marking wishlisted ids and
 * sending toggles to the view model.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.example.data.model.Product
import com.example.ui.viewmodel.RaikaViewModel

class ProductRowTwo(
    private val items: List<List<Product>>,
    private val onProductClick: (Product) -> Unit,
    private val viewModel: RaikaViewModel,
    private val wishlistIdsState: State<Set<Int>>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val pair = items[index]
        // This is read during composition, so a changed id set recomposes this entry.
        val wishlistIds by wishlistIdsState
        // Remembered per viewModel, so the lambda keeps its identity across recompositions.
        val onWishlistToggle = remember(viewModel) { { product: Product -> viewModel.toggleWishlist(product) } }
        ProductRow(pair, wishlistIds, onProductClick, onWishlistToggle)
    }
}
