package com.example.ui.screens

import com.example.ui.viewmodel.RaikaViewModel

/**
 * Each call passes the captured slug to setHomeCategoryFilter.
 */
internal class SetCategoryFilterAction(
    private val viewModel: RaikaViewModel,
    private val slug: String,
) : () -> Unit {
    override fun invoke() {
        viewModel.setHomeCategoryFilter(slug)
    }
}
