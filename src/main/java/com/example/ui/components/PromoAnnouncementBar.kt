/*
 * Shows the announcement text centred in white on the dark brand colour, padded 16dp at the sides
 * and 8dp top and bottom. The text has no blank check, so an empty string still draws the padded
 * dark strip.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.brandTextDark
import com.example.ui.theme.brandWhite
import com.example.ui.theme.notoSansBengaliFontFamily

/**
 * A dark full-width strip with the store's announcement, centred.
 */
@Composable
fun PromoAnnouncementBar(
    announcementText: String,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(brandTextDark)
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .testTag("promo_announcement_bar"),
        contentAlignment = Alignment.Center
    ) {
        // Centring is set twice: contentAlignment places the Text inside the Box, and textAlign
        // centres each line once the text wraps.
        Text(
            text = announcementText,
            color = brandWhite,
            fontFamily = notoSansBengaliFontFamily,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
    }
}
