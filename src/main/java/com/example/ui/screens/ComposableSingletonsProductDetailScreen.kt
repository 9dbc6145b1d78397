/*
 * Holds fixed composable lambdas for the product detail screen: the bold, gold-coloured text for
 * the one-click buy button and the minus and plus icons for the quantity controls. Because each is
 * a top-level val, the lambda is created once and the same instance is passed on every
 * recomposition.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.goldPrimary

// Content of the one-click "buy now" outlined button.
internal val buyNowButtonContent: @Composable RowScope.() -> Unit = {
    Text("⚡ এখনই কিনুন (এক ক্লিকে অর্ডার)", color = goldPrimary, fontSize = 14.5.sp, fontWeight = FontWeight.Bold)
}

/**
 * The minus icon is drawn at 16 dp. Its content description lets screen readers announce the
 * control. It has no receiver, so it fits any plain composable icon slot.
 */
internal val decreaseQuantityIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Remove, contentDescription = "কমান", modifier = Modifier.size(16.dp))
}

/**
 * The plus icon uses the same 16 dp size as the decrease icon, so the pair of quantity buttons
 * renders at a matching size.
 */
internal val increaseQuantityIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Add, contentDescription = "বাড়ান", modifier = Modifier.size(16.dp))
}
