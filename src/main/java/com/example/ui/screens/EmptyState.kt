/*
 * Shows a centred placeholder with a bold title and a dimmer subtitle for lists that have no
 * entries, filling the width with generous padding and tagged empty_state for tests.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import com.example.ui.theme.brandTextSecondary

/**
 * Centred message shown in place of a list that has nothing to show: a bold title and a hint below.
 */
@Composable
fun EmptyState(title: String, subtitle: String) {
    // Only the width is filled; the 48dp vertical padding gives the space, so the block sits near
    // the top of a scrolling parent rather than at the centre of the screen.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 48.dp)
            .testTag("empty_state"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = title,
            color = brandTextDark,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(6.dp))
        // The subtitle is centred as well, so a hint that wraps to several lines stays balanced
        // under the title.
        Text(
            text = subtitle,
            color = brandTextSecondary,
            fontSize = 13.sp,
            textAlign = TextAlign.Center
        )
    }
}
