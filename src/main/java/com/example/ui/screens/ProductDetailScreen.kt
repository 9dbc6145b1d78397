/*
 * Lays out a single product's page from one Product and the shared RaikaViewModel, and draws its
 * variant chips. The selected image index, variant id and quantity are local state keyed on the
 * product slug, while the wishlist heart reads the view model's wishlistIds flow. The effective
 * variant and the canBuy flag are derived from that state on every recomposition. Both purchase
 * buttons go through one cart-adding lambda, so they send the same variant and quantity to the
 * view model.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.data.model.Product
import com.example.data.model.ProductVariant
import com.example.ui.theme.brandBorder
import com.example.ui.theme.brandCream
import com.example.ui.theme.brandTextDark
import com.example.ui.theme.brandTextSecondary
import com.example.ui.theme.brandWhite
import com.example.ui.theme.errorRed
import com.example.ui.theme.goldLight
import com.example.ui.theme.goldPrimary
import com.example.ui.theme.starGold
import com.example.ui.theme.successGreen
import com.example.ui.viewmodel.RaikaViewModel
import com.example.ui.viewmodel.ScreenDestination

/**
 * Product page: gallery, price, variants, quantity, add to cart, one-click order and wishlist.
 * The view model swaps in the full product once it loads; the choices here are remembered per
 * slug, so they survive that swap.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ProductDetailScreen(
    product: Product,
    viewModel: RaikaViewModel,
    modifier: Modifier = Modifier
) {
    // Collected as state, so toggling the wishlist in the view model recomposes this screen and
    // flips the heart without any local flag.
    val wishlistIds by viewModel.wishlistIds.collectAsState()
    val isWishlisted = wishlistIds.contains(product.id)

    val images = product.images
    // Kept as a MutableState object rather than a delegated var so the same holder can be handed
    // to the thumbnail strip, which reads and sets the index.
    val selectedImageIndex = remember(product.slug) { mutableStateOf(0) }
    // Null means the user has not tapped a chip yet; the fallback chain below then decides which
    // variant counts as chosen.
    var selectedVariantId by remember(product.slug) { mutableStateOf<Int?>(null) }
    var quantity by remember(product.slug) { mutableStateOf(1) }

    // Until the user picks one, the default variant (else the first in stock) is the choice.
    val selectedVariant = product.variants.firstOrNull { it.id == selectedVariantId }
        ?: product.variants.firstOrNull { it.isDefault && it.inStock }
        ?: product.variants.firstOrNull { it.inStock }
    // With no variants, only product.inStock matters. With variants, something must resolve: given
    // A (default, out of stock) and B (in stock) and no tap, B is chosen and buying is enabled. If
    // every variant is out of stock and none was tapped, the result is null and both buttons are
    // disabled. A tapped id that is missing from a newly loaded variant list also falls back
    // through the chain.
    val canBuy = product.inStock && (product.variants.isEmpty() || selectedVariant != null)

    // Captures the variant and quantity of the current composition, so a tap uses whatever is on
    // screen at that moment.
    val addChosenToCart = {
        if (selectedVariant != null) {
            // The variant's label is what reaches the cart, passed as the size argument; the
            // variant id itself is not sent.
            viewModel.addToCart(product, quantity, size = selectedVariant.label)
        } else {
            viewModel.addToCart(product, quantity)
        }
    }

    // The whole page scrolls vertically as one column; the thumbnail LazyRow inside scrolls
    // horizontally, so the two scroll axes do not conflict.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(brandWhite)
            .verticalScroll(rememberScrollState())
            .testTag("product_detail_screen")
    ) {
        // Main image with the wishlist toggle on its corner
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .background(brandCream)
        ) {
            // getOrNull covers an index past the end of the list, for example after the full
            // product arrives with fewer images, by falling back to the first image; an empty list
            // gives a null model.
            AsyncImage(
                model = images.getOrNull(selectedImageIndex.value) ?: images.firstOrNull(),
                contentDescription = product.name,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // Only asks the view model to toggle; the icon changes once wishlistIds emits the new
            // set.
            IconButton(
                onClick = { viewModel.toggleWishlist(product) },
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(8.dp)
                    .clip(CircleShape)
                    .background(brandWhite)
                    .testTag("detail_wishlist_toggle")
            ) {
                // Icon, spoken description and tint all branch on the same isWishlisted value, so
                // they always agree.
                Icon(
                    imageVector = if (isWishlisted) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                    contentDescription = if (isWishlisted) "উইশলিস্ট থেকে সরান" else "উইশলিস্টে যোগ করুন",
                    tint = if (isWishlisted) errorRed else brandTextDark
                )
            }
        }

        // Thumbnails, only when there is more than one image to choose from
        if (images.size > 1) {
            // The remember keys are the list and the state holder, not the index value, so picking
            // a thumbnail does not rebuild this object; a new image list or slug does.
            val thumbnail = remember(images, selectedImageIndex) { ProductDetailThumbnail(images, selectedImageIndex) }
            LazyRow(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The key lambda joins position and URL, so index 2 with "a.jpg" becomes
                // "2:a.jpg"; the same URL at two positions therefore gets two different keys.
                items(
                    count = images.size,
                    key = ProductDetailItemKey({ index, url -> "$index:$url" }, images),
                    contentType = ProductDetailContentType(images)
                ) { index ->
                    Box(modifier = Modifier.testTag("detail_thumbnail_$index")) {
                        // Thumbnail runs with the remembered object as its receiver, which carries
                        // the images and the shared index state.
                        with(thumbnail) { Thumbnail(index) }
                    }
                }
            }
        }

        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
            // The spacer sits inside the check, so a blank category leaves no gap above the name.
            if (product.categoryName.isNotBlank()) {
                Text(text = product.categoryName, color = brandTextSecondary, fontSize = 12.sp)
                Spacer(modifier = Modifier.height(4.dp))
            }
            Text(
                text = product.name,
                color = brandTextDark,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(8.dp))

            // Price, original price and discount
            Row(verticalAlignment = Alignment.CenterVertically) {
                // price is already a display string and is shown unchanged.
                Text(
                    text = product.price,
                    color = goldPrimary,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.testTag("detail_price")
                )
                // Struck through to contrast with the current price; it is skipped when blank.
                if (product.originalPrice.isNotBlank()) {
                    Spacer(modifier = Modifier.width(10.dp))
                    Text(
                        text = product.originalPrice,
                        color = brandTextSecondary,
                        fontSize = 15.sp,
                        textDecoration = TextDecoration.LineThrough
                    )
                }
                if (product.discount.isNotBlank()) {
                    Spacer(modifier = Modifier.width(10.dp))
                    // Modifier order matters here: clip comes before background so the red fill
                    // gets rounded corners, and padding comes after it so the padding is red too.
                    Text(
                        text = product.discount,
                        color = brandWhite,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier
                            .clip(RoundedCornerShape(4.dp))
                            .background(errorRed)
                            .padding(horizontal = 6.dp, vertical = 2.dp)
                    )
                }
            }
            Spacer(modifier = Modifier.height(8.dp))

            // Rating with reviews count, then the stock label
            if (product.rating > 0 || product.reviewsCount.isNotBlank()) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Default.Star, contentDescription = null, modifier = Modifier.size(16.dp), tint = starGold)
                    Spacer(modifier = Modifier.width(4.dp))
                    // Locale.US keeps a dot separator and Latin digits whatever the device locale,
                    // so 4.56 prints "4.6". A rating of 0 with a non-blank review count still
                    // prints "0.0".
                    Text(
                        text = String.format(java.util.Locale.US, "%.1f", product.rating),
                        color = brandTextDark,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    if (product.reviewsCount.isNotBlank()) {
                        Spacer(modifier = Modifier.width(6.dp))
                        // reviewsCount is a string and is inserted as it is into the Bengali
                        // "reviews" wording.
                        Text(text = "(${product.reviewsCount}টি রিভিউ)", color = brandTextSecondary, fontSize = 13.sp)
                    }
                }
                Spacer(modifier = Modifier.height(6.dp))
            }
            // A non-blank stockLabel wins over the built-in in-stock and out-of-stock texts, but
            // the colour always follows inStock, whatever the label says.
            Text(
                text = product.stockLabel.ifBlank { if (product.inStock) "স্টকে আছে" else "স্টক শেষ" },
                color = if (product.inStock) successGreen else errorRed,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold
            )

            if (product.shortDescription.isNotBlank()) {
                Spacer(modifier = Modifier.height(10.dp))
                Text(text = product.shortDescription, color = brandTextDark, fontSize = 14.sp, lineHeight = 21.sp)
            }

            // Variants; a variant with a colour gets a swatch beside its label
            if (product.variants.isNotEmpty()) {
                Spacer(modifier = Modifier.height(14.dp))
                Text(text = "ভ্যারিয়েন্ট নির্বাচন করুন", color = brandTextDark, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                Spacer(modifier = Modifier.height(8.dp))
                // FlowRow wraps chips onto new lines, so a long variant list needs no horizontal
                // scroll.
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The comparison uses the resolved selectedVariant, so the default or fallback
                    // variant is highlighted even before any tap.
                    product.variants.forEach { variant ->
                        VariantChip(
                            variant = variant,
                            selected = variant.id == selectedVariant?.id,
                            onClick = { selectedVariantId = variant.id }
                        )
                    }
                }
            }

            // Quantity
            Spacer(modifier = Modifier.height(14.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(text = "পরিমাণ", color = brandTextDark, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                Spacer(modifier = Modifier.width(14.dp))
                Row(
                    modifier = Modifier.border(1.dp, brandBorder, RoundedCornerShape(6.dp)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Quantity never drops below 1: a tap at 1 is ignored.
                    IconButton(
                        onClick = { if (quantity > 1) quantity-- },
                        modifier = Modifier.size(36.dp),
                        content = decreaseQuantityIcon
                    )
                    // Shown through Product.formatBengaliNumber rather than the plain integer
                    // text.
                    Text(
                        text = Product.formatBengaliNumber(quantity),
                        color = brandTextDark,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier
                            .padding(horizontal = 10.dp)
                            .testTag("detail_quantity")
                    )
                    IconButton(
                        onClick = { quantity++ },
                        modifier = Modifier.size(36.dp),
                        content = increaseQuantityIcon
                    )
                }
            }

            // Add to cart and one-click order
            Spacer(modifier = Modifier.height(18.dp))
            // Disabled under the same canBuy rule as the buy-now button.
            Button(
                onClick = { addChosenToCart() },
                enabled = canBuy,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .testTag("detail_add_to_cart"),
                colors = ButtonDefaults.buttonColors(containerColor = goldPrimary),
                shape = RoundedCornerShape(6.dp)
            ) {
                Icon(Icons.Default.ShoppingCart, contentDescription = null, modifier = Modifier.size(18.dp), tint = brandWhite)
                Spacer(modifier = Modifier.width(8.dp))
                Text("কার্টে যোগ করুন", color = brandWhite, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
            Spacer(modifier = Modifier.height(10.dp))
            // The item is added to the cart before navigating, so the cart already holds the
            // chosen variant and quantity when the one-click order screen opens with this product.
            OutlinedButton(
                onClick = {
                    addChosenToCart()
                    viewModel.navigateTo(ScreenDestination.OneClickOrder(product))
                },
                enabled = canBuy,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .testTag("detail_buy_now"),
                border = BorderStroke(1.dp, goldPrimary),
                shape = RoundedCornerShape(6.dp),
                content = buyNowButtonContent
            )

            // Description, SKU and tags
            if (product.description.isNotBlank()) {
                Spacer(modifier = Modifier.height(20.dp))
                HorizontalDivider(thickness = 1.dp, color = brandBorder)
                Spacer(modifier = Modifier.height(12.dp))
                Text(text = "পণ্যের বিবরণ", color = brandTextDark, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = product.description,
                    color = brandTextDark,
                    fontSize = 14.sp,
                    lineHeight = 21.sp,
                    modifier = Modifier.testTag("detail_description")
                )
            }
            // A single divider is drawn when either SKU or tags exist, never one per block.
            if (product.sku.isNotBlank() || product.tags.isNotEmpty()) {
                Spacer(modifier = Modifier.height(14.dp))
                HorizontalDivider(thickness = 1.dp, color = brandBorder)
                Spacer(modifier = Modifier.height(10.dp))
            }
            if (product.sku.isNotBlank()) {
                Text(text = "SKU: ${product.sku}", color = brandTextSecondary, fontSize = 12.5.sp)
                Spacer(modifier = Modifier.height(4.dp))
            }
            if (product.tags.isNotEmpty()) {
                // Tags are joined with ", ", so ["a", "b"] reads "a, b".
                Text(text = "ট্যাগ: ${product.tags.joinToString(", ")}", color = brandTextSecondary, fontSize = 12.5.sp)
            }
            // Extra bottom space so the last text can scroll clear of the screen edge.
            Spacer(modifier = Modifier.height(40.dp))
        }
    }
}

/**
 * A rounded chip for one variant. It draws a colour dot when colorHex parses, a heavier gold
 * border when selected, and a greyed, struck-through label that ignores taps when the variant is
 * out of stock.
 */
@Composable
private fun VariantChip(variant: ProductVariant, selected: Boolean, onClick: () -> Unit) {
    // A missing "#" is added, so "ff0000" becomes "#ff0000". parseColor throws on text it cannot
    // read; runCatching turns that into null, and the chip then shows no swatch.
    val swatch = variant.colorHex?.let { hex ->
        runCatching { Color(android.graphics.Color.parseColor(if (hex.startsWith("#")) hex else "#$hex")) }.getOrNull()
    }
    // clickable comes before padding, so the padded area is tappable too, and clip comes first so
    // the ripple keeps the rounded shape.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(if (selected) goldLight else brandWhite)
            .border(if (selected) 2.dp else 1.dp, if (selected) goldPrimary else brandBorder, RoundedCornerShape(20.dp))
            .clickable(enabled = variant.inStock, onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp)
            .testTag("variant_${variant.id}"),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (swatch != null) {
            Box(
                modifier = Modifier
                    .size(16.dp)
                    .clip(CircleShape)
                    .background(swatch)
                    .border(1.dp, brandBorder, CircleShape)
            )
            Spacer(modifier = Modifier.width(6.dp))
        }
        // Out-of-stock labels are grey and struck through, matching the disabled click above.
        Text(
            text = variant.label,
            color = if (variant.inStock) brandTextDark else brandTextSecondary,
            fontSize = 13.sp,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            textDecoration = if (variant.inStock) null else TextDecoration.LineThrough
        )
    }
}
