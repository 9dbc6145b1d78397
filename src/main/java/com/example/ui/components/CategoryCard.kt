/*
 * Gives the shared CategoryCardContent a white, lightly raised card frame. This file only sets the
 * size, shape, elevation and click; the content inside comes from the screens package.
 */
package com.example.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import com.example.data.model.CategoryItem
import com.example.ui.screens.CategoryCardContent
import com.example.ui.theme.brandWhite

/**
 * Fixed-size category card for a horizontal row; a tap passes the category's slug.
 */
@Composable
fun CategoryCard(category: CategoryItem, onCategoryClick: (String?) -> Unit) {
    // The clickable comes after width and height, so the whole 140 by 160 dp card is the touch
    // target. The slug is passed unchanged to the callback.
    Card(
        modifier = Modifier
            .width(140.dp)
            .height(160.dp)
            .clickable { onCategoryClick(category.slug) }
            .testTag("category_card_${category.slug}"),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = brandWhite),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        CategoryCardContent(category)
    }
}
