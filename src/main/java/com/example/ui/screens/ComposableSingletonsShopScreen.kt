/*
 * Holds two fixed item lambdas for the shop screen's lazy list: a centred empty-state message and
 * a trailing spacer. Both take LazyItemScope as receiver, so they can be passed straight in as
 * lazy list item content. As top-level vals, each is created once and shared across
 * recompositions.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.brandTextSecondary

// List item shown when no products match.
internal val noProductsFoundItem: @Composable LazyItemScope.() -> Unit = {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(40.dp),
        contentAlignment = Alignment.Center
    ) {
        // The Box fills the width and centres this text. The 40 dp padding on every side keeps the
        // message off the list edges and gives it vertical room.
        Text(
            text = "কোনো পণ্য খুঁজে পাওয়া যায়নি",
            color = brandTextSecondary,
            fontSize = 15.sp
        )
    }
}

/**
 * When placed as the final item, the 24 dp height leaves empty space after the last product so it
 * does not sit flush against the bottom edge.
 */
internal val listBottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(24.dp))
}
