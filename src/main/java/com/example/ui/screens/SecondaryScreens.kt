/*
 * Two Compose screens that turn the view model's state flows into product grids laid out two per
 * row. The search screen collects products, wishlist ids, the query and recent searches. Edits go
 * back through setSearchQuery, and the new query returns through its flow to trigger
 * recomposition. Filtering happens locally on each recomposition, not in the view model. The
 * wishlist screen keeps the products whose id is in the wishlist set. Both screens show EmptyState
 * when there is nothing to list.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.model.Product
import com.example.ui.theme.BrandBorder
import com.example.ui.theme.BrandCream
import com.example.ui.theme.BrandTextDark
import com.example.ui.theme.BrandWhite
import com.example.ui.theme.GoldPrimary
import com.example.ui.viewmodel.RaikaViewModel

@Composable
fun SearchScreen(
    viewModel: RaikaViewModel,
    onProductClick: (Product) -> Unit,
    modifier: Modifier = Modifier
) {
    // collectAsState turns each flow's current value into Compose state, so any emission
    // recomposes the screen and recomputes filteredProducts and the list branches below.
    val products by viewModel.products.collectAsState()
    val wishlist by viewModel.wishlistIds.collectAsState()
    val searchQuery by viewModel.searchQuery.collectAsState()
    val recentSearches by viewModel.recentSearches.collectAsState()

    // A blank query, whether empty or only spaces, yields no results because that case shows
    // suggestions instead. Otherwise the match is a case-insensitive substring test on name,
    // category name or description, so a query "SAR" matches a product whose category name
    // contains "sar".
    val filteredProducts = if (searchQuery.isBlank()) emptyList() else {
        products.filter { it.name.contains(searchQuery, ignoreCase = true) || it.categoryName.contains(searchQuery, ignoreCase = true) || it.description.contains(searchQuery, ignoreCase = true) }
    }

    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(BrandWhite)
            .padding(16.dp)
            .testTag("search_screen_lazy_column")
    ) {
        item {
            // The field holds no local text: it shows the view model's query, and typed characters
            // appear only after setSearchQuery updates the flow and it emits back.
            OutlinedTextField(
                value = searchQuery,
                onValueChange = { viewModel.setSearchQuery(it) },
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("search_input_field"),
                placeholder = { Text("পণ্য খুঁজুন") },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                trailingIcon = {
                    // Clear button is shown only while there is text to clear
                    if (searchQuery.isNotEmpty()) {
                        // Clearing makes the query blank, which switches the list back to the
                        // suggestion branch.
                        IconButton(onClick = { viewModel.setSearchQuery("") }) {
                            Icon(Icons.Default.Clear, contentDescription = null)
                        }
                    }
                },
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = GoldPrimary,
                    unfocusedBorderColor = BrandBorder
                )
            )
            Spacer(modifier = Modifier.height(16.dp))
        }

        // A query of only spaces counts as blank here, so suggestions show while the clear button
        // stays visible, since that text is not empty.
        if (searchQuery.isBlank()) {
            item {
                Text("জনপ্রিয় ও সাম্প্রতিক অনুসন্ধান", color = BrandTextDark, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                Spacer(modifier = Modifier.height(10.dp))
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Tapping a chip replaces the whole query with that term, which immediately
                    // drives the filter above.
                    items(recentSearches) { term ->
                        SuggestionChip(onClick = { viewModel.setSearchQuery(term) }, label = { Text(term) })
                    }
                }
                Spacer(modifier = Modifier.height(24.dp))
                Text("প্রস্তাবিত কালেকশন", color = BrandTextDark, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(10.dp))
            }

            // take(6) caps suggestions at six products, so at most three rows; a shorter product
            // list just gives fewer rows.
            val suggestedProducts = products.take(6)
            // chunked(2) pairs products into rows, and an odd count leaves a final row of one, so
            // five products give rows of 2, 2 and 1.
            items(suggestedProducts.chunked(2)) { rowItems ->
                ProductGridRow(rowItems, viewModel, onProductClick, wishlistIds = wishlist)
            }
        } else {
            item {
                // The shown count is the filtered size, so it reads zero exactly when the empty
                // state below appears.
                Text("“$searchQuery” এর জন্য ${filteredProducts.size}টি ফলাফল", color = BrandTextDark, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                Spacer(modifier = Modifier.height(12.dp))
            }
            if (filteredProducts.isEmpty()) {
                item {
                    EmptyState("পণ্যটি খুঁজে পাওয়া যায়নি।", "অন্য শব্দ ব্যবহার করে চেষ্টা করুন অথবা ক্যাটাগরি থেকে জাজালিকা দেখুন।")
                }
            } else {
                items(filteredProducts.chunked(2)) { rowItems ->
                    ProductGridRow(rowItems, viewModel, onProductClick, wishlistIds = wishlist)
                }
            }
        }
    }
}

@Composable
fun WishlistScreen(
    viewModel: RaikaViewModel,
    onProductClick: (Product) -> Unit,
    modifier: Modifier = Modifier
) {
    val products by viewModel.products.collectAsState()
    val wishlistIds by viewModel.wishlistIds.collectAsState()

    // Results follow the order of the products list, not the order items were wishlisted. A
    // wishlisted id with no matching product is dropped from both the grid and the count.
    val wishlistedProducts = products.filter { wishlistIds.contains(it.id) }

    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(BrandCream)
            .padding(16.dp)
            .testTag("wishlist_screen_lazy_column")
    ) {
        item {
            // The count reflects only wishlisted products found in the current product list, not
            // the raw size of the id set.
            Text("আমার উইশলিস্ট (${wishlistedProducts.size})", color = BrandTextDark, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(12.dp))
        }

        if (wishlistedProducts.isEmpty()) {
            item {
                EmptyState("উইশলিস্ট খালি", "আপনার পছন্দের পণ্যগুলো উইশলিস্টে যুক্ত করে রাখুন।")
            }
        } else {
            // Each chunk of up to two products becomes one grid row, as on the search screen.
            items(wishlistedProducts.chunked(2)) { rowItems ->
                ProductGridRow(rowItems, viewModel, onProductClick)
            }
        }
    }
}
