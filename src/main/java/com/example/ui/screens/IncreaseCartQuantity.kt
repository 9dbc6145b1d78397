package com.example.ui.screens

import com.example.data.model.CartItem
import com.example.ui.viewmodel.RaikaViewModel

internal class IncreaseCartQuantity(
    private val viewModel: RaikaViewModel,
    private val item: CartItem
) : () -> Unit {
    override fun invoke() {
        // Click action that sets the captured item's quantity one higher through the view model,
        // so 2 becomes 3.
        viewModel.updateCartQuantity(item.id, item.quantity + 1)
    }
}
