/*
 * Shows a title and a block of policy text on a cream background, with the body inside a bordered
 * white card below the title. The caller passes title and content as plain strings, and the screen
 * keeps no state of its own beyond the remembered scroll position. The whole column scrolls
 * vertically, so long content can run past the screen height.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.brandBorder
import com.example.ui.theme.brandCream
import com.example.ui.theme.brandTextDark
import com.example.ui.theme.brandWhite

@Composable
fun PolicyScreen(
    title: String,
    content: String,
    modifier: Modifier = Modifier
) {
    // The caller's modifier is applied first, ahead of fillMaxSize. Padding sits before
    // verticalScroll, so the 16dp inset stays fixed around the scrolling viewport instead of
    // scrolling away with the content.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(brandCream)
            .padding(16.dp)
            .verticalScroll(rememberScrollState())
            .testTag("policy_screen"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            color = brandTextDark,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
        // A fixed 14dp gap separates the title from the card.
        Spacer(modifier = Modifier.height(14.dp))
        // The card fills the width inside the outer padding, and its 1dp border uses the same
        // brand border colour as the filter chips.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            colors = CardDefaults.cardColors(containerColor = brandWhite),
            border = BorderStroke(1.dp, brandBorder)
        ) {
            Column(
                modifier = Modifier.padding(18.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The whole content string is a single Text, so breaks come only from newlines
                // inside it and from wrapping at the card's inner width. A 22sp line height
                // against 13.5sp type adds extra space between lines.
                Text(
                    text = content,
                    color = brandTextDark,
                    fontSize = 13.5.sp,
                    lineHeight = 22.sp
                )
            }
        }
    }
}
