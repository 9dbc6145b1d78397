package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState

import com.example.data.model.Product
import com.example.ui.viewmodel.RaikaViewModel

/**
 * One grid row of up to two product cards. With wishlistIds the hearts follow that set, as the
 * search rows draw them; without it every card is wished, as the wishlist rows draw them.
 */
@Composable
fun LazyItemScope.ProductGridRow(
    rowItems: List<Product>,
    viewModel: RaikaViewModel,
    onProductClick: (Product) -> Unit,
    wishlistIds: Set<Int>? = null
) {
    if (wishlistIds == null) {
        WishlistItemContent(listOf(rowItems), onProductClick, viewModel)(this, 0)
    } else {
        val ids = rememberUpdatedState(wishlistIds)
        SearchProductRowItem(listOf(rowItems), onProductClick, viewModel, ids)(this, 0)
    }
}
