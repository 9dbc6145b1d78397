package com.example.ui.screens

import com.example.data.model.CartItem
import com.example.ui.viewmodel.RaikaViewModel

internal class DecreaseCartQuantity(
    private val viewModel: RaikaViewModel,
    private val item: CartItem
) : () -> Unit {
    override fun invoke() {
        // Click action that sets the captured item's quantity one lower through the view model, so
        // 3 becomes 2.
        viewModel.updateCartQuantity(item.id, item.quantity - 1)
    }
}
