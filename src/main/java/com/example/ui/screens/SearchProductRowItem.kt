/*
 * Draws one row of a lazy list whose items are groups of products. The row index picks a group,
 * and its first one or two products become equal-width cards. Each card's wishlist flag comes from
 * reading the shared id State, and each toggle is passed to the view model.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.data.model.Product
import com.example.ui.components.ProductCard
import com.example.ui.viewmodel.RaikaViewModel

/**
 * Content of one row in the search results list: up to two product cards side
 * by side, with a spacer taking the second slot when the row holds one product.
 */
internal class SearchProductRowItem(
    private val items: List<List<Product>>,
    private val onProductClick: (Product) -> Unit,
    private val viewModel: RaikaViewModel,
    private val wishlistIds: State<Set<Int>>
) {
    /**
     * Takes the lazy item scope and a row index. The scope is not read, and i must be a valid
     * index into items.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val list = items[i]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The row's group must hold at least one product, because elementAt(0) throws on an
            // empty list. Reading State.value here subscribes the row, so a change to the id set
            // recomposes it.
            ProductCard(
                product = list.elementAt(0),
                isWishlisted = list.elementAt(0).id in searchScreenWishlistIds(wishlistIds),
                onProductClick = onProductClick,
                onWishlistToggle = { viewModel.toggleWishlist(it) },
                modifier = Modifier.weight(1f)
            )
            // Only entries 0 and 1 are drawn, so a group of three still shows two cards.
            if (list.size > 1) {
                ProductCard(
                    product = list.elementAt(1),
                    isWishlisted = list.elementAt(1).id in searchScreenWishlistIds(wishlistIds),
                    onProductClick = onProductClick,
                    onWishlistToggle = { viewModel.toggleWishlist(it) },
                    modifier = Modifier.weight(1f)
                )
            } else {
                // Fills the empty second half so a lone card keeps half the width. A one-product
                // row gives a card and a spacer, each with weight 1f.
                Spacer(Modifier.weight(1f))
            }
        }
    }
}

// Reads the current set of wishlisted product ids.
internal fun searchScreenWishlistIds(
    src: State<Set<Int>>,
): Set<Int> = src.value
