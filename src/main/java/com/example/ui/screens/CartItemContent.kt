/*
 * Renders one cart row of a lazy list by index. It wires the row's increase, decrease, remove and
 * product-click actions to the view model and the click callback.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.data.model.CartItem
import com.example.data.model.Product
import com.example.ui.viewmodel.RaikaViewModel

internal class CartItemContent(
    private val items: List<CartItem>,
    private val viewModel: RaikaViewModel,
    private val onProductClick: (Product) -> Unit
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // Throws IndexOutOfBoundsException if index is outside items.
        val item = items[index]

        // Each action is remembered with its captured values as keys. The same instance is reused
        // across recompositions until the item, view model or callback changes, so a changed item
        // gets actions built with its current quantity.
        val onInc = remember(viewModel, item) {
            IncreaseCartQuantity(viewModel, item)
        }

        val onDec = remember(viewModel, item) {
            DecreaseCartQuantity(viewModel, item)
        }

        val onRem = remember(viewModel, item) {
            RemoveFromCart(viewModel, item)
        }

        val onProd = remember(onProductClick, item) {
            ProductClickAction(onProductClick, item)
        }

        CartItemRow(item, onInc, onDec, onRem, onProd)
        Spacer(Modifier.height(10.dp))
    }
}
