/*
 * Renders one customer review as a fixed-width card for a lazy list. ReviewItemContent keeps the
 * review list, and when it is invoked with an item scope and an index it looks up that review. It
 * then lays out the review text, a divider, a row of gold stars, the author and, when present, the
 * product bought. The index must be valid for the list, because it is read directly. The test tag
 * built from the review id lets UI tests find each card.
 */
package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.CustomerReview
import com.example.ui.theme.brandBorder
import com.example.ui.theme.brandTextDark
import com.example.ui.theme.brandTextSecondary
import com.example.ui.theme.brandWhite
import com.example.ui.theme.starGold

/**
 * Holds the reviews so the card can be built per index, in the same index-to-item way as ItemKey
 * and ItemContentType.
 */
class ReviewItemContent(
    private val items: List<CustomerReview>
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside 0 until items.size throws instead of rendering a card.
        val review = items[index]
        // The fixed 260dp width keeps every card the same width whatever the text length; the tag
        // embeds review.id, so duplicate ids give duplicate tags.
        Card(
            modifier = Modifier
                .width(260.dp)
                .testTag("review_card_${review.id}"),
            shape = RoundedCornerShape(4.dp),
            colors = CardDefaults.cardColors(containerColor = brandWhite),
            border = BorderStroke(1.dp, brandBorder)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(14.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The review text is cut to four lines with an ellipsis, so long reviews stay
                // within about 4 × 18sp of text height.
                Text(
                    text = review.reviewText,
                    color = brandTextDark,
                    fontSize = 13.sp,
                    lineHeight = 18.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 4
                )

                // The spacing is uneven, 10dp above and 8dp below the divider, to set the body
                // apart from the rating and author.
                Spacer(modifier = Modifier.height(10.dp))
                HorizontalDivider(thickness = 0.8.dp, color = brandBorder)
                Spacer(modifier = Modifier.height(8.dp))

                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // One star per rating point, limited to the 0..5 range
                    val clampedRating = review.rating.coerceIn(0, 5)
                    // A rating of 7 draws five stars and a negative rating draws none, which
                    // leaves the row empty; the stars carry no content description.
                    for (i in 0 until clampedRating) {
                        Icon(
                            imageVector = Icons.Default.Star,
                            contentDescription = null,
                            modifier = Modifier.size(13.dp),
                            tint = starGold
                        )
                    }
                }

                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = review.author,
                    color = brandTextDark,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // A blank product value, such as only spaces, is skipped rather than leaving an
                // empty line.
                if (review.productBought.isNotBlank()) {
                    Text(
                        text = review.productBought,
                        color = brandTextSecondary,
                        fontSize = 11.5.sp,
                    )
                }
            }
        }
    }
}
