/*
 * Renders one category entry as a full-width, fixed-height white card that reports that entry to
 * the click callback when tapped and passes its inner layout to CategoryCardContent.
 */
package com.example.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import com.example.data.model.CategoryItem
import com.example.ui.theme.BrandWhite

/**
 * Item content of a lazy list: draws the clickable card of items[index].
 */
class CategoryItemContent(
    private val items: List<CategoryItem>,
    private val onCategoryClick: (CategoryItem) -> Unit
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie in 0 until items.size, or the lookup throws
        // IndexOutOfBoundsException, so the list's item count must match items.
        val entry = items[index]

        // The test tag embeds the slug, so slug "books" gives "category_item_books", and entries
        // with the same slug get the same tag.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .height(160.dp)
                .clickable { onCategoryClick(entry) }
                .testTag("category_item_${entry.slug}"),
            shape = RoundedCornerShape(8.dp),
            colors = CardDefaults.cardColors(containerColor = BrandWhite),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            CategoryCardContent(entry)
        }
    }
}
