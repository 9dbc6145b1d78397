/*
 * Renders one promotion as a scrollable card on a cream background, with a single callback for its
 * call-to-action. The image URL and the action value are first normalised so that blank strings
 * count as absent. The button label comes from actionLabel, so the button appears only when the
 * action value is non-blank and the action type is one of three recognised strings. The title and
 * body are each left out when blank, but the badge and the footer text always show. The only state
 * the screen keeps is its scroll position, and onAction is handed straight to the button.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.example.ui.theme.brandBorder
import com.example.ui.theme.brandCream
import com.example.ui.theme.brandTextDark
import com.example.ui.theme.brandTextSecondary
import com.example.ui.theme.brandWhite
import com.example.ui.theme.goldLight
import com.example.ui.theme.goldPrimary
import com.example.ui.viewmodel.ScreenDestination

/**
 * Full-screen promotion view: optional image, an offer badge, title, body and,
 * when the promotion carries an action value, a button that invokes [onAction].
 */
@Composable
fun PromotionScreen(
    promotion: ScreenDestination.Promotion,
    onAction: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // An empty or whitespace-only URL is treated like null, so no image slot with its gold
    // background is laid out for it.
    val cleanImage = promotion.imageUrl?.takeIf { it.isNotBlank() }
    val cleanAction = promotion.actionValue?.takeIf { it.isNotBlank() }
    // The label needs both values: action value "x" with type "product" yields a label, while the
    // same value with type null or "Product" yields null and hides the button. A blank value
    // yields null without calling actionLabel.
    val ctaLabel = cleanAction?.let { actionLabel(promotion.actionType) }

    // The background comes before verticalScroll, so it fills the viewport instead of scrolling
    // away. The padding comes after it, so the 16.dp margin belongs to the scrolled content and
    // moves with it.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(brandCream)
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
            .testTag("promotion_screen"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = brandWhite),
            border = BorderStroke(1.dp, brandBorder),
        ) {
            Column(modifier = Modifier.fillMaxWidth()) {
                if (cleanImage != null) {
                    // The 1.15 aspect ratio sets the height from the width whatever the image's
                    // own size, e.g. 345.dp wide gives 300.dp tall. Crop fills that box, and
                    // goldLight is visible behind it until an image is drawn.
                    AsyncImage(
                        model = cleanImage,
                        contentDescription = promotion.title,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1.15f)
                            .background(goldLight),
                        contentScale = ContentScale.Crop,
                    )
                }

                Column(modifier = Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // RoundedCornerShape(50) is a percentage, which makes a pill. Clipping before
                    // the background keeps the fill inside the pill.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(50))
                            .background(goldLight)
                            .padding(horizontal = 10.dp, vertical = 4.dp),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        Text(
                            text = "বিশেষ অফার",
                            color = goldPrimary,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }

                    // The title is still passed as the image's content description even when it is
                    // blank and not shown here.
                    if (promotion.title.isNotBlank()) {
                        Text(
                            text = promotion.title,
                            color = brandTextDark,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold,
                            lineHeight = 28.sp,
                        )
                    }
                    if (promotion.body.isNotBlank()) {
                        Text(
                            text = promotion.body,
                            color = brandTextDark,
                            fontSize = 14.sp,
                            lineHeight = 23.sp,
                        )
                    }
                }

                // The button sits outside the 18.dp padded column, so it supplies its own side and
                // bottom insets. Its top inset is zero because that column's bottom padding
                // already separates them.
                if (ctaLabel != null) {
                    Button(
                        onClick = onAction,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 18.dp, top = 0.dp, end = 18.dp, bottom = 18.dp),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = goldPrimary,
                            contentColor = brandWhite,
                        ),
                    ) {
                        Text(
                            text = ctaLabel,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
            }
        }

        // Separates the card from the footer text, which stays outside the card.
        Spacer(Modifier.height(16.dp))

        // Footer brand mark
        Text(
            text = "Sample Boutique — ধন্যবাদ আমাদের সাথে থাকার জন্য।",
            color = brandTextSecondary,
            fontSize = 11.5.sp,
        )
    }
}

/**
 * The match is exact and case-sensitive. A null or any other type returns null, which hides the
 * button even when an action value exists.
 */
private fun actionLabel(actionType: String?): String? = when (actionType) {
    "product" -> "পণ্যটি দেখুন"
    "category" -> "সব পণ্য দেখুন"
    "url" -> "\u0993\u09af\u09bc\u09c7\u09ac\u09b8\u09be\u0987\u099f\u09c7 \u09a6\u09c7\u0996\u09c1\u09a8"
    else -> null
}
