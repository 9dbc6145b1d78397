package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.data.model.CategoryItem

/**
 * One row of the category list: the clickable category card CategoryItemContent draws.
 */
@Composable
fun LazyItemScope.CategoryRow(
    category: CategoryItem,
    onClick: () -> Unit
) {
    val content = CategoryItemContent(listOf(category)) { onClick() }
    content(this, 0)
}
