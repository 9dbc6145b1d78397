/*
 * Builds the shop listing from view-model state: products, categories, wishlist ids and the shop
 * category, sort and search values are collected as Compose state, and a filtered, sorted list is
 * derived from them on every recomposition. Everything is laid out in one LazyColumn, with a
 * header item for category chips, the result count and a sort dropdown, then product rows of two,
 * then a footer. Chip taps, menu choices and wishlist toggles call view-model setters, and the
 * resulting flow emissions recompose the screen with the new list. The only local state is whether
 * the sort menu is open.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.Product
import com.example.ui.components.ProductCard
import com.example.ui.theme.brandBorder
import com.example.ui.theme.brandTextDark
import com.example.ui.theme.brandTextSecondary
import com.example.ui.theme.brandWhite
import com.example.ui.theme.goldPrimary
import com.example.ui.viewmodel.RaikaViewModel
import com.example.ui.viewmodel.ShopSortOption

/** Product grid with category filter, search and sort options. */
@Composable
fun ShopScreen(
    viewModel: RaikaViewModel,
    onProductClick: (Product) -> Unit,
    modifier: Modifier = Modifier
) {
    // Each collected flow makes this composable recompose on emission, which in turn recomputes
    // filteredProducts below from the latest values.
    val products by viewModel.products.collectAsState()
    val categories by viewModel.categories.collectAsState()
    val wishlistIds by viewModel.wishlistIds.collectAsState()
    val selectedCategory by viewModel.shopCategoryFilter.collectAsState()
    val sortOption by viewModel.shopSortOption.collectAsState()
    val searchQuery by viewModel.shopSearchQuery.collectAsState()
    // Remembered local flag for the sort dropdown; it is set true by the trigger and reset to
    // false both on dismiss and after an option is picked.
    var showSortMenu by remember { mutableStateOf(false) }

    // A synthetic entry with slug "all" is prepended so it is always the first chip. Its slug
    // matches the "all" check in the filter, so selecting it disables category filtering. Example:
    // two categories give three chips.
    val categoryList = listOf("all" to "সব") + categories.map { it.slug to it.name }

    // A product passes only if both the category test and the search test hold. A blank query,
    // empty or whitespace only, matches everything; otherwise it is a case-insensitive substring
    // match against name, category name or description. For example, "ring" matches the name "Gold
    // Ring". The list is recomputed on each recomposition, not cached.
    val filteredProducts = products.filter { product ->
        (selectedCategory == "all" || product.categorySlug == selectedCategory) &&
                (searchQuery.isBlank() ||
                        product.name.contains(searchQuery, ignoreCase = true) ||
                        product.categoryName.contains(searchQuery, ignoreCase = true) ||
                        product.description.contains(searchQuery, ignoreCase = true))
    }.let { filtered ->
        when (sortOption) {
            // Orders by id from largest to smallest, so larger ids are treated as newer.
            ShopSortOption.NEWEST -> filtered.sortedByDescending { it.id }
            // sortedBy is stable, so products with equal numericPrice keep their filter order; the
            // same holds for every branch here.
            ShopSortOption.PRICE_LOW_HIGH -> filtered.sortedBy { it.numericPrice }
            ShopSortOption.PRICE_HIGH_LOW -> filtered.sortedByDescending { it.numericPrice }
            ShopSortOption.POPULAR -> filtered.sortedByDescending { it.rating }
            // Sorting a Boolean in descending order puts true first, and ties keep their prior
            // order. Example: [A=false, B=true, C=false] becomes [B, A, C].
            ShopSortOption.BEST_SELLING -> filtered.sortedByDescending { it.isBestSeller }
        }
    }

    // Header, product rows and footer share one lazy list, so the filters scroll away together
    // with the products.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(brandWhite)
            .testTag("shop_screen_lazy_column")
    ) {
        item {
            Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp)) {
                // Horizontally scrollable filter tabs
                LazyRow(
                    modifier = Modifier.padding(bottom = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Chips are addressed by index into categoryList, and no stable key is given.
                    items(categoryList.size) { index ->
                        val (slug, name) = categoryList[index]
                        // Selection is decided purely by slug equality with the view model's
                        // filter. That filter drives the gold fill, the border, the white text and
                        // the semibold weight below.
                        val selected = selectedCategory == slug
                        // The clickable is applied before padding, so the padded area is also
                        // tappable. The test tag embeds the slug for per-chip lookup.
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(20.dp))
                                .background(if (selected) goldPrimary else brandWhite)
                                .border(1.dp, if (selected) goldPrimary else brandBorder, RoundedCornerShape(20.dp))
                                .clickable { viewModel.setShopCategoryFilter(slug) }
                                .padding(horizontal = 14.dp, vertical = 6.dp)
                                .testTag("shop_cat_chip_$slug"),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = name,
                                color = if (selected) brandWhite else brandTextDark,
                                fontSize = 12.5.sp,
                                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal
                            )
                        }
                    }
                }

                // Product count and sort selection menu
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Shows the size of the filtered and sorted list, not the total product count,
                    // so it follows both search and category.
                    Text(
                        text = "${filteredProducts.size}টি পণ্য",
                        color = brandTextSecondary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium
                    )

                    // The Box wraps both the trigger row and the DropdownMenu so the menu is
                    // positioned relative to the trigger.
                    Box(contentAlignment = Alignment.TopStart) {
                        Row(
                            modifier = Modifier
                                .border(1.dp, brandBorder, RoundedCornerShape(4.dp))
                                .clickable { showSortMenu = true }
                                .padding(horizontal = 10.dp, vertical = 6.dp)
                                .testTag("sort_dropdown_trigger"),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Shows the current option's titleBn, so the trigger label follows the
                            // view model's sort state.
                            Text(
                                text = sortOption.titleBn,
                                color = brandTextDark,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Medium
                            )
                            Spacer(Modifier.width(4.dp))
                            Icon(
                                Icons.Default.ArrowDropDown,
                                contentDescription = null,
                                modifier = Modifier.size(16.dp),
                                tint = brandTextDark
                            )
                        }

                        // Visibility is controlled only by showSortMenu. Tapping outside calls
                        // onDismissRequest, which closes it without changing the sort.
                        DropdownMenu(
                            expanded = showSortMenu,
                            onDismissRequest = { showSortMenu = false }
                        ) {
                            // Lists every ShopSortOption constant in declaration order. The active
                            // option is drawn bold in gold. A click writes to the view model and
                            // then closes the menu.
                            ShopSortOption.values().forEach { option ->
                                DropdownMenuItem(
                                    text = {
                                        Text(
                                            text = option.titleBn,
                                            color = if (option == sortOption) goldPrimary else brandTextDark,
                                            fontSize = 13.sp,
                                            fontWeight = if (option == sortOption) FontWeight.Bold else FontWeight.Normal
                                        )
                                    },
                                    onClick = {
                                        viewModel.setShopSortOption(option)
                                        showSortMenu = false
                                    }
                                )
                            }
                        }
                    }
                }
                // The divider and spacer sit inside the header item, so they scroll with the
                // filters.
                HorizontalDivider(thickness = 1.dp, color = brandBorder)
                Spacer(Modifier.height(10.dp))
            }
        }

        // Grid of Products
        if (filteredProducts.isEmpty()) {
            // When nothing passes the filter, this single message item replaces both the product
            // rows and the footer.
            item {
                Box(modifier = Modifier.fillMaxWidth().padding(40.dp), contentAlignment = Alignment.Center) {
                    Text(
                        text = "কোনো পণ্য পাওয়া যায়নি",
                        color = brandTextSecondary,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
        } else {
            // chunked(2) groups products into pairs in sorted order. Example: five products give
            // rows [1,2], [3,4], [5], so chunked.size is 3.
            val chunked = filteredProducts.chunked(2)
            items(chunked.size) { index ->
                val rowItems = chunked[index]
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Both cards take weight 1f inside the row, so each gets half of the width
                    // left after the 12dp gap. Wishlist state is checked per card against the
                    // collected id set.
                    ProductCard(
                        product = rowItems[0],
                        isWishlisted = wishlistIds.contains(rowItems[0].id),
                        onProductClick = onProductClick,
                        onWishlistToggle = { viewModel.toggleWishlist(it) },
                        modifier = Modifier.weight(1f)
                    )
                    // The last pair can hold one product when the count is odd.
                    if (rowItems.size > 1) {
                        ProductCard(
                            product = rowItems[1],
                            isWishlisted = wishlistIds.contains(rowItems[1].id),
                            onProductClick = onProductClick,
                            onWishlistToggle = { viewModel.toggleWishlist(it) },
                            modifier = Modifier.weight(1f)
                        )
                    } else {
                        // The weighted Spacer fills the empty half so a lone card keeps the same
                        // width as cards in full rows.
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }

            // This footer is added only in the non-empty branch, after all product rows.
            item {
                Box(modifier = Modifier.fillMaxWidth().padding(20.dp), contentAlignment = Alignment.Center) {
                    Text(
                        text = "ইসলামিক দেশীয় জ্ঞান এবং সৌন্দর্য্যের মেলবন্ধনে নমুনা স্টোর।",
                        color = brandTextSecondary,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}
