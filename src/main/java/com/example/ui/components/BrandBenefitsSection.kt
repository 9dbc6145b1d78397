/*
 * Draws a gold-tinted panel listing store benefits, one row each with a check icon, a bold title
 * and optional text below it. It lays out whatever list it receives in order and keeps no state.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.model.StoreBenefit
import com.example.ui.theme.brandTextDark
import com.example.ui.theme.brandTextSecondary
import com.example.ui.theme.goldLight
import com.example.ui.theme.goldPrimary
import com.example.ui.theme.notoSansBengaliFontFamily

/**
 * One row per benefit: a check mark, the title and, when present, its text.
 */
@Composable
fun BrandBenefitsSection(
    benefits: List<StoreBenefit>,
    modifier: Modifier = Modifier
) {
    // The panel fills the width and spaces rows 14 dp apart; an empty list still draws the padded
    // panel.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(goldLight)
            .padding(horizontal = 16.dp, vertical = 20.dp)
            .testTag("brand_benefits_section"),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // Rows are drawn in the list's order; Column draws every row, so a long list is not lazily
        // loaded.
        benefits.forEach { benefit ->
            Row(verticalAlignment = Alignment.Top) {
                // Decorative; the title beside it carries the meaning.
                Icon(
                    imageVector = Icons.Default.CheckCircle,
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = goldPrimary
                )
                // Keeps the title 12 dp from the 22 dp icon.
                Spacer(modifier = Modifier.width(12.dp))
                Column {
                    Text(
                        text = benefit.title,
                        color = brandTextDark,
                        fontFamily = notoSansBengaliFontFamily,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // Blank or whitespace-only text draws nothing, leaving just the title.
                    if (benefit.text.isNotBlank()) {
                        Text(
                            text = benefit.text,
                            color = brandTextSecondary,
                            fontFamily = notoSansBengaliFontFamily,
                            fontSize = 12.sp,
                            lineHeight = 17.sp
                        )
                    }
                }
            }
        }
    }
}
