/*
 * Shows customer reviews as a headed horizontal strip. An early return keeps an empty list from
 * leaving a lone heading. Otherwise the item content is built once per list and reused by the
 * LazyRow for every index, with each review's id as its key.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.model.CustomerReview
import com.example.ui.theme.brandTextDark
import com.example.ui.theme.notoSansBengaliFontFamily

/**
 * A heading and a horizontal row of review cards, keyed by review id. Without reviews nothing is
 * drawn, heading included.
 */
@Composable
fun CustomerReviewsSection(
    reviews: List<CustomerReview>,
    modifier: Modifier = Modifier
) {
    // The return comes before any layout, so an empty list adds no 24dp vertical padding either,
    // not just no heading.
    if (reviews.isEmpty()) return
    // Keyed on the list, so the item content is rebuilt only when a different reviews list
    // arrives, not on every recomposition.
    val itemContent = remember(reviews) { ReviewItemContent(reviews) }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 24.dp)
            .testTag("customer_reviews_section")
    ) {
        Text(
            text = "গ্রাহকদের মতামত",
            modifier = Modifier.padding(horizontal = 16.dp),
            color = brandTextDark,
            fontFamily = notoSansBengaliFontFamily,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(12.dp))
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Keys come from review ids, so ids must be unique within the list, because LazyRow
            // rejects duplicate keys at runtime.
            items(
                count = reviews.size,
                key = ItemKey({ (it as CustomerReview).id }, reviews),
                contentType = ItemContentType(NullContentType, reviews)
            ) { index ->
                itemContent(this, index)
            }
        }
    }
}
