/*
 * Draws the lazy-list entry at an index as a CategoryCard wired to the click callback.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.data.model.CategoryItem
import com.example.ui.components.CategoryCard

class CategoryRowItem(
    private val items: List<CategoryItem>,
    private val onCategoryClick: (String?) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, otherwise the list lookup throws.
        val category = items[index]
        CategoryCard(category, onCategoryClick)
    }
}
