package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.model.CategoryItem
import com.example.data.model.Product
import com.example.ui.components.PromoAnnouncementBar
import com.example.ui.components.HeroBannerSlider
import com.example.ui.components.EditorialBanner
import com.example.ui.components.BrandBenefitsSection
import com.example.ui.components.CustomerReviewsSection
import com.example.ui.components.BrandFooterSection
import com.example.ui.components.ProductCard
import com.example.ui.theme.BrandWhite
import com.example.ui.theme.BrandCream
import com.example.ui.theme.BrandTextSecondary
import com.example.ui.theme.BrandTextDark
import com.example.ui.theme.GoldPrimary
import com.example.ui.viewmodel.RaikaViewModel

/**
 * Renders the store's home feed as one vertical lazy list. Section visibility and content are
 * rebuilt on every recomposition from the view model's collected state. Taps are either forwarded
 * to the caller's navigation callbacks or sent to view model actions (refresh, filter, wishlist,
 * WhatsApp, external URL). The results come back through the same flows, so every section
 * re-derives without local state.
 */
@Composable
fun HomeScreen(
    viewModel: RaikaViewModel,
    onProductClick: (Product) -> Unit,
    onCategoryClick: (CategoryItem) -> Unit,
    onViewAllCategoriesClick: () -> Unit,
    onShopNowClick: () -> Unit,
    onOpenPage: (String, String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Each collectAsState read subscribes this composable to a view model flow. Any emission
    // recomposes HomeScreen, which recomputes filterChips, baseProducts, filteredProducts and
    // bestSellerProducts below from the latest values.
    val allProducts       by viewModel.products.collectAsState()
    val categories        by viewModel.categories.collectAsState()
    val storefrontContent by viewModel.storefront.collectAsState()
    val customerReviews   by viewModel.reviews.collectAsState()
    val wishlistIds       by viewModel.wishlistIds.collectAsState()
    val activeFilter      by viewModel.homeCategoryFilter.collectAsState()
    val loading           by viewModel.isLoading.collectAsState()
    val offline           by viewModel.isOffline.collectAsState()

    // Build filter chips: "সব" + all categories
    val filterChips = buildList {
        // The "all" slug is the sentinel that the filter test below and the chip highlight both
        // treat as no category restriction. It is always the first chip, ahead of the categories
        // in their emitted order.
        add("all" to "সব")
        categories.forEach { add(it.slug to it.name) }
    }

    // Source products for "নতুন কালেকশন"
    // Use storefront newArrivals if present, otherwise fall back to all products
    val baseProducts = storefrontContent.newArrivals.ifEmpty { allProducts }
    // With activeFilter "all", every base product passes. With a slug such as "sarees", only
    // products whose categorySlug equals it remain. If no product matches, this list is empty but
    // the heading and chips still show, because that section checks baseProducts, not
    // filteredProducts.
    val filteredProducts = baseProducts.filter { p ->
        activeFilter == "all" || p.categorySlug == activeFilter
    }

    // Best sellers from storefront content (fallback to allProducts flag)
    val bestSellerProducts = storefrontContent.bestSellers.ifEmpty {
        // The isBestSeller flag is consulted only when the storefront supplies no best sellers. A
        // non-empty storefront list wins outright, even if flagged products exist.
        allProducts.filter { it.isBestSeller }
    }

    // Items are emitted in this order, which is also the on-screen order. The test tag lets UI
    // tests locate and scroll this list.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(BrandWhite)
            .testTag("home_screen_lazy_column")
    ) {
        // ── Offline connectivity banner ────────────────────────────────
        if (offline) {
            // Added before everything else, so while offline the banner sits at the very top above
            // the announcement and hero.
            item {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(BrandCream)
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "ইন্টারনেট নেই — ক্যাশ করা তথ্য দেখানো হচ্ছে",
                        modifier = Modifier.weight(1f),
                        color = BrandTextSecondary,
                        fontSize = 12.sp
                    )
                    // The retry label only calls viewModel.refresh(). Whether the banner
                    // disappears depends on isOffline later emitting false, which recomposes
                    // without this item.
                    Text(
                        text = "আবার চেষ্টা",
                        modifier = Modifier
                            .clickable { viewModel.refresh() }
                            .padding(4.dp),
                        color = GoldPrimary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }

        // ── Promo announcement ────────────────────────────────────────
        if (storefrontContent.announcement.isNotBlank()) {
            // isNotBlank skips an announcement made only of whitespace as well as an empty one.
            item {
                PromoAnnouncementBar(announcementText = storefrontContent.announcement)
            }
        }

        // ── Hero banner carousel ───────────────────────────────────────
        if (storefrontContent.hero.isNotEmpty()) {
            item {
                HeroBannerSlider(
                    heroSlides = storefrontContent.hero,
                    onShopNowClick = onShopNowClick
                )
            }
        }

        // ── "ক্যাটাগরি" horizontal row ───────────────────────────────────
        if (categories.isNotEmpty()) {
            // The header, spacing and horizontal category row are one lazy item, so they scroll in
            // and out together. The nested LazyRow scrolls horizontally inside the vertical list.
            item {
                Spacer(modifier = Modifier.height(20.dp))
                // Section header: ক্যাটাগরি + সব দেখুন
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "ক্যাটাগরি",
                        fontSize = 20.sp,
                        color = BrandTextDark,
                        fontWeight = FontWeight.Bold
                    )
                    Row(
                        modifier = Modifier
                            .clickable { onViewAllCategoriesClick() }
                            .padding(4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "সব দেখুন",
                            fontSize = 13.sp,
                            color = BrandTextDark,
                            fontWeight = FontWeight.SemiBold
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowForward,
                            contentDescription = "সব দেখুন",
                            modifier = Modifier.size(15.dp),
                            tint = BrandTextDark
                        )
                    }
                }

                Spacer(modifier = Modifier.height(12.dp))

                LazyRow(
                    contentPadding = PaddingValues(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Category slugs are used as item keys, so they must be unique within this row
                    // for the lazy layout to accept them. The keys also let chips keep their
                    // identity when the category list reorders.
                    items(categories, key = { it.slug }) { category ->
                        CategoryChip(
                            categoryItem = category,
                            onClick = { onCategoryClick(category) }
                        )
                    }
                }
            }
        }

        // ── Loading placeholder while nothing is available yet ─────────
        if (loading && allProducts.isEmpty() && baseProducts.isEmpty()) {
            // Because baseProducts falls back to allProducts, this condition holds only when
            // loading and neither the storefront new arrivals nor the product list has anything
            // yet. As soon as either has cached items, the spinner is replaced by real content.
            item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 32.dp),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(color = GoldPrimary)
                }
            }
        }

        // ── "নতুন কালেকশন" heading + filter tabs ────────────────────────
        if (baseProducts.isNotEmpty()) {
            // The heading and the filter chips share one item and appear only when there is
            // something to filter. The product rows follow as separate items so they load lazily.
            item {
                Spacer(modifier = Modifier.height(28.dp))

                // "নতুন কালেকশন" heading
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                ) {
                    Text(
                        text = "নতুন কালেকশন",
                        fontSize = 20.sp,
                        color = BrandTextDark,
                        fontWeight = FontWeight.Bold
                    )
                }

                Spacer(modifier = Modifier.height(10.dp))

                // Horizontal filter tab row built from the categories
                LazyRow(
                    contentPadding = PaddingValues(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Each chip destructures its (slug, label) pair. The chips have no key, so
                    // they are identified by position in filterChips.
                    items(filterChips) { (slug, label) ->
                        val isActive = activeFilter == slug
                        // clip comes before background so the fill follows the 20dp rounded shape.
                        // The active chip is filled dark, while inactive chips stay transparent
                        // with a 30% alpha outline. clickable precedes padding, so the whole
                        // padded chip is tappable. A tap calls setHomeCategoryFilter, whose new
                        // value arrives via activeFilter and re-filters the grid.
                        Row(
                            modifier = Modifier
                                .clip(RoundedCornerShape(20.dp))
                                .background(if (isActive) BrandTextDark else Color.Transparent)
                                .then(
                                    if (!isActive) Modifier.border(
                                        width = 1.dp,
                                        color = BrandTextDark.copy(alpha = 0.3f),
                                        shape = RoundedCornerShape(20.dp)
                                    ) else Modifier
                                )
                                .clickable { viewModel.setHomeCategoryFilter(slug) }
                                .padding(horizontal = 14.dp, vertical = 7.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The check icon and its 4dp gap are added only for the selected chip,
                            // so an active chip is slightly wider than when inactive.
                            if (isActive) {
                                Icon(
                                    imageVector = Icons.Default.CheckCircle,
                                    contentDescription = null,
                                    modifier = Modifier.size(13.dp),
                                    tint = BrandWhite
                                )
                                Spacer(Modifier.width(4.dp))
                            }
                            Text(
                                text = label,
                                fontSize = 13.sp,
                                color = if (isActive) BrandWhite else BrandTextDark,
                                fontWeight = if (isActive) FontWeight.Bold else FontWeight.Medium
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(14.dp))
            }

            // ── Product grid rows (2 per row) ─────────────────────────────
            items(filteredProducts.chunked(2)) { pairableList ->
                ProductRow(
                    pairableList = pairableList,
                    wishlistIds = wishlistIds,
                    onProductClick = onProductClick,
                    onWishlistClick = { viewModel.toggleWishlist(it) }
                )
            }
        }

        // ── Editorial story banner ─────────────────────────────────────
        if (storefrontContent.storyTitle.isNotBlank() || storefrontContent.storyImage.isNotBlank()) {
            // Either a non-blank title or a non-blank image is enough to show the banner. The
            // other story fields are passed as they are, even if blank.
            item {
                Spacer(modifier = Modifier.height(18.dp))
                EditorialBanner(
                    eyebrow = storefrontContent.storyEyebrow,
                    title = storefrontContent.storyTitle,
                    paragraph = storefrontContent.storyParagraph,
                    imageUrl = storefrontContent.storyImage,
                    ctaText = storefrontContent.storyCtaText,
                    onShopNowClick = onShopNowClick
                )
            }
        }

        // ── Best sellers heading + product grid rows ───────────────────
        if (bestSellerProducts.isNotEmpty()) {
            // The heading is its own item, ahead of the row items, so it scrolls away
            // independently of the grid.
            item {
                Spacer(modifier = Modifier.height(24.dp))
                Text(
                    text = "বেস্ট সেলার",
                    modifier = Modifier.padding(horizontal = 16.dp),
                    fontSize = 20.sp,
                    color = BrandTextDark,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(10.dp))
            }

            // chunked(2) splits the list into rows of two, keeping the order. For example, three
            // products [a, b, c] become [[a, b], [c]], so the last row holds a single card. Rows
            // have no key and are tracked by position.
            items(bestSellerProducts.chunked(2)) { pairableList ->
                ProductRow(
                    pairableList = pairableList,
                    wishlistIds = wishlistIds,
                    onProductClick = onProductClick,
                    onWishlistClick = { viewModel.toggleWishlist(it) }
                )
            }
        }

        // ── Brand benefits ─────────────────────────────────────────────
        if (storefrontContent.benefits.isNotEmpty()) {
            // Shown only when the storefront lists benefits, with a 24dp gap above it.
            item {
                Spacer(modifier = Modifier.height(24.dp))
                BrandBenefitsSection(benefits = storefrontContent.benefits)
            }
        }

        // ── Customer Reviews ───────────────────────────────────────────
        item {
            // This item is added whether or not customerReviews is empty.
            CustomerReviewsSection(reviews = customerReviews)
        }

        // ── Footer ────────────────────────────────────────────────────
        item {
            // The footer receives the whole storefront content. Its WhatsApp and link actions are
            // routed to the view model rather than to the caller's callbacks, while page opens go
            // through onOpenPage.
            BrandFooterSection(
                content = storefrontContent,
                onOpenPage = onOpenPage,
                onLaunchWhatsApp = { viewModel.launchWhatsApp() },
                onOpenExternalUrl = { url -> viewModel.openExternalUrl(url) }
            )
        }
    }
}

/**
 * Lays out one grid row of up to two product cards at equal width. pairableList must hold at least
 * one product, because index 0 is read unconditionally. chunked never yields an empty chunk, so
 * both callers above satisfy this. Any element past index 1 is ignored.
 */
@Composable
internal fun ProductRow(
    pairableList: List<Product>,
    wishlistIds: Set<Int>,
    onProductClick: (Product) -> Unit,
    onWishlistClick: (Product) -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Each card's wishlist state is looked up by product id in wishlistIds. weight(1f) on both
        // slots splits the row width evenly after the 16dp side padding and the 12dp gap.
        ProductCard(
            product = pairableList[0],
            isWishlisted = wishlistIds.contains(pairableList[0].id),
            onProductClick = onProductClick,
            onWishlistToggle = onWishlistClick,
            modifier = Modifier.weight(1f)
        )
        if (pairableList.size > 1) {
            ProductCard(
                product = pairableList[1],
                isWishlisted = wishlistIds.contains(pairableList[1].id),
                onProductClick = onProductClick,
                onWishlistToggle = onWishlistClick,
                modifier = Modifier.weight(1f)
            )
        } else {
            // A weighted spacer holds the second slot open, so a lone card keeps half width
            // instead of stretching across the row. For example, five products chunk into 2, 2 and
            // 1, and the last row renders one card plus this spacer.
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}
