/*
 * Click action that asks the view model to remove the captured cart item, found by its id.
 */
package com.example.ui.screens

import com.example.data.model.CartItem
import com.example.ui.viewmodel.RaikaViewModel

internal class RemoveFromCart(
    private val viewModel: RaikaViewModel,
    private val item: CartItem
) : () -> Unit {
    override fun invoke() {
        viewModel.removeFromCart(item.id)
    }
}
