/*
 * Shows the view model's categories as a scrolling column: a fixed heading first, then one row per
 * category. Tapping a row hands that category to the caller's callback.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.model.CategoryItem
import com.example.ui.theme.brandWhite
import com.example.ui.viewmodel.RaikaViewModel

@Composable
fun CategoryScreen(
    viewModel: RaikaViewModel,
    onCategoryClick: (CategoryItem) -> Unit,
    modifier: Modifier = Modifier
) {
    // Collecting the state flow means the column recomposes whenever a new list is emitted.
    val state = viewModel.categories.collectAsState()
    
    // The background comes before the horizontal padding, so white fills the padded edges too. The
    // test tag lets UI tests find this column.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(brandWhite)
            .padding(horizontal = 16.dp)
            .testTag("category_screen_lazy_column"),
        contentPadding = PaddingValues(vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // The heading is a list item, so it scrolls away with the rows and gets the same 16dp
        // spacing below it.
        item {
            Text(
                text = "Kategori",
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                color = Color(0xFF0F172A)
            )
        }
        
        // When the list is empty, only the heading shows. Each click lambda captures its own
        // category.
        items(state.value) { category ->
            CategoryRow(
                category = category,
                onClick = { onCategoryClick(category) }
            )
        }
    }
}
