/*
 * Renders one product in a bordered white Card, made of an image box with overlays stacked in a
 * Box and a padded column of name and prices below it. The Card's own onClick hands the whole tile
 * to onProductClick, while the heart only reports onWishlistToggle. The card holds no wishlist
 * state of its own and draws isWishlisted as given. Discount and original price appear only when
 * non-blank, and prices are drawn exactly as the strings arrive.
 */
package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconToggleButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.example.data.model.Product
import com.example.ui.theme.DiscountPink
import com.example.ui.theme.brandBorder
import com.example.ui.theme.brandCream
import com.example.ui.theme.brandTextDark
import com.example.ui.theme.brandTextSecondary
import com.example.ui.theme.brandWhite
import com.example.ui.theme.errorRed
import com.example.ui.theme.goldPrimary
import com.example.ui.theme.notoSansBengaliFontFamily

/**
 * One product tile: first image, discount label, wishlist heart, name, price and the original
 * price struck through. Tapping the card opens the product; the heart only toggles the wishlist.
 */
@Composable
fun ProductCard(
    product: Product,
    isWishlisted: Boolean,
    onProductClick: (Product) -> Unit,
    onWishlistToggle: (Product) -> Unit,
    modifier: Modifier = Modifier
) {
    // Card's onClick overload makes the card itself the click target, so no clickable modifier is
    // needed.
    Card(
        onClick = { onProductClick(product) },
        modifier = modifier.testTag("product_card_${product.id}"),
        shape = RoundedCornerShape(6.dp),
        colors = CardDefaults.cardColors(containerColor = brandWhite),
        border = BorderStroke(1.dp, brandBorder)
    ) {
        // The 0.8 ratio makes the image box taller than it is wide: a 160dp-wide card gets a
        // 200dp-tall image area.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.8f)
                .background(brandCream)
        ) {
            // firstOrNull gives a null model when the product has no images, and the cream
            // background is what remains visible.
            AsyncImage(
                model = product.images.firstOrNull(),
                contentDescription = product.name,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // Padding sits on both sides of the background. The outer 8dp keeps the badge off the
            // corner, and the inner 6 by 2dp pads the pink pill around the text.
            if (product.discount.isNotBlank()) {
                Text(
                    text = product.discount,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(8.dp)
                        .background(DiscountPink, RoundedCornerShape(3.dp))
                        .padding(horizontal = 6.dp, vertical = 2.dp),
                    color = brandWhite,
                    fontFamily = notoSansBengaliFontFamily,
                    fontSize = 10.5.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // A toggle, so its on/off state is readable; the tap never reaches the card.
            IconToggleButton(
                checked = isWishlisted,
                onCheckedChange = { onWishlistToggle(product) },
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(6.dp)
                    .size(34.dp)
                    .background(brandWhite.copy(alpha = 0.85f), CircleShape)
                    .testTag("wishlist_toggle_${product.id}")
            ) {
                // Icon shape and tint both follow isWishlisted as passed in, so the heart changes
                // only once the caller's state changes.
                Icon(
                    imageVector = if (isWishlisted) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder,
                    contentDescription = "উইশলিস্ট",
                    modifier = Modifier.size(18.dp),
                    tint = if (isWishlisted) errorRed else brandTextDark
                )
            }
        }
        Column(modifier = Modifier.padding(10.dp)) {
            // Names are capped at two lines with an ellipsis, so a long name cannot push the price
            // row further down the card.
            Text(
                text = product.name,
                color = brandTextDark,
                fontFamily = notoSansBengaliFontFamily,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 18.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(modifier = Modifier.height(6.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The price is shown as the raw string; nothing here parses or formats it.
                Text(
                    text = product.price,
                    color = goldPrimary,
                    fontFamily = notoSansBengaliFontFamily,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
                // The struck-through original price appears only when it is non-blank, with a 6dp
                // gap after the price.
                if (product.originalPrice.isNotBlank()) {
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        text = product.originalPrice,
                        color = brandTextSecondary,
                        fontFamily = notoSansBengaliFontFamily,
                        fontSize = 11.5.sp,
                        textDecoration = TextDecoration.LineThrough
                    )
                }
            }
        }
    }
}
