/*
 * Draws one tappable chip for the string at a given list index, showing it in gold text on a light
 * gold rounded background. Tapping the chip passes that same string to viewModel.setSearchQuery.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.goldLight
import com.example.ui.theme.goldPrimary
import com.example.ui.viewmodel.RaikaViewModel

private class SearchTextChip(
    private val items: List<String>,
    private val viewModel: RaikaViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val text = items[index]
        // Clipping before the background keeps the fill inside the 20.dp rounded corners, and the
        // border uses the same shape so the outline matches.
        val boxModifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(goldLight)
            .border(1.dp, goldPrimary.copy(alpha = 0.5f), RoundedCornerShape(20.dp))
        // Keying on both viewModel and text rebuilds the click lambda when this slot shows a
        // different string, so a tap never sends a stale query.
        val onPress = remember(viewModel, text) {
            { viewModel.setSearchQuery(text) }
        }
        // clickable comes before padding, so the touch area and the clipped ripple cover the
        // padded chip and not just the text.
        Box(modifier = boxModifier.clickable(onClick = onPress).padding(horizontal = 14.dp, vertical = 7.dp), contentAlignment = Alignment.TopStart) {
            Text(
                text = text,
                color = goldPrimary,
                fontSize = 12.5.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}
