/*
 * Draws one row of a two-column wishlist grid. The items list holds products already grouped into
 * rows, and invoke, given a lazy list index, picks that row. It lays out the row's first product
 * card, then either a second card or an empty spacer of equal weight. Card clicks go to the
 * supplied callback and heart taps go to the view model.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.data.model.Product
import com.example.ui.components.ProductCard
import com.example.ui.viewmodel.RaikaViewModel

class WishlistItemContent(private val items: List<List<Product>>, private val onProductClick: (Product) -> Unit, private val viewModel: RaikaViewModel) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must fall within items, and the row must hold at least one product, since
        // rowProducts[0] is read without a check.
        val rowProducts = items[index]
        // Cards sit 12dp apart and are aligned to the top, so cards of different heights line up
        // along their top edges.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            val p1 = rowProducts[0]
            // isWishlisted is always true here. The heart button calls toggleWishlist for
            // whichever card is tapped.
            ProductCard(
                product = p1,
                isWishlisted = true,
                onProductClick = onProductClick,
                onWishlistToggle = { product: Product -> viewModel.toggleWishlist(product) },
                modifier = Modifier.weight(1f)
            )
            // Only the first two products of a row are drawn, and any further entries in the inner
            // list are ignored.
            if (rowProducts.size > 1) {
                val p2 = rowProducts[1]
                ProductCard(
                    product = p2,
                    isWishlisted = true,
                    onProductClick = onProductClick,
                    onWishlistToggle = { product: Product -> viewModel.toggleWishlist(product) },
                    modifier = Modifier.weight(1f)
                )
            } else {
                // For a one-product row, this Spacer with weight 1f fills the second column, so
                // the lone card stays at half width instead of stretching across the row.
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}
