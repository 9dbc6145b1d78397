/*
 * Renders one lazy-list row from a list of product rows, picking the inner list by index and
 * drawing its products with ProductCard. Each card is marked wishlisted when its product id is in
 * wishlistIds. Card clicks go to onProductClick, and wishlist toggles go to
 * viewModel.toggleWishlist. Because invoke takes an item scope and an index, an instance can act
 * as the content for each row of the list.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.data.model.Product
import com.example.ui.components.ProductCard
import com.example.ui.viewmodel.RaikaViewModel

// One row of up to two product cards; a spacer fills the second slot when the row has a single product.
private class SearchProductRow(
    private val items: List<List<Product>>,
    private val onProductClick: (Product) -> Unit,
    private val viewModel: RaikaViewModel,
    private val wishlistIds: State<Set<Int>>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The inner list must hold at least one product, because rowItems[0] is read without a
        // check. Only indices 0 and 1 are drawn, so any further products in the inner list are not
        // shown.
        val rowItems = items[index]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Reading wishlistIds.value during composition subscribes this row to the state, so
            // the heart updates when the set changes.
            val isLiked0 = rowItems[0].id in wishlistIds.value
            // remember keyed on viewModel keeps the same bound reference across recompositions, so
            // ProductCard gets a stable callback until the view model changes.
            val toggleWish = remember(viewModel) { viewModel::toggleWishlist }
            ProductCard(
                product = rowItems[0],
                isWishlisted = isLiked0,
                onProductClick = onProductClick,
                onWishlistToggle = toggleWish,
                modifier = Modifier.weight(1f)
            )

            // For example, rows [[A, B], [C]] give A and B side by side at index 0, and C plus a
            // spacer at index 1.
            if (rowItems.size > 1) {
                val isLiked1 = rowItems[1].id in wishlistIds.value
                val toggleWishSecond = remember(viewModel) { viewModel::toggleWishlist }
                ProductCard(
                    product = rowItems[1],
                    isWishlisted = isLiked1,
                    onProductClick = onProductClick,
                    onWishlistToggle = toggleWishSecond,
                    modifier = Modifier.weight(1f)
                )
            } else {
                // The spacer takes the same weight as a card, so a lone product stays at half the
                // row width instead of stretching across it.
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}
