package com.example.ui.screens

import com.example.ui.viewmodel.RaikaViewModel

/**
 * Callback that applies [query] as the view model's search query.
 */
internal class SetSearchQueryAction(private val viewModel: RaikaViewModel, private val query: String) :
    () -> Unit {
    /**
     * The query is fixed at construction, so every call applies the same string.
     */
    override fun invoke() {
        viewModel.setSearchQuery(query)
    }
}
