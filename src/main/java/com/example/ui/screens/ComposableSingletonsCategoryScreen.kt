/*
 * Holds one prebuilt composable lambda that draws the category list header: a Column with a bold
 * 22sp title in brandTextDark above a 13sp subtitle in brandTextSecondary. It is typed as a
 * LazyItemScope extension, so it can only be invoked with that receiver, for example as a lazy
 * list item's content.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.brandTextDark
import com.example.ui.theme.brandTextSecondary

object ComposableSingletonsCategoryScreen {
    /**
     * Stored once as a val, so every use shares one lambda instance; the 6dp bottom padding
     * separates the header from the first item.
     */
    internal val allCategoriesHeader: @Composable LazyItemScope.() -> Unit =
        {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.padding(bottom = 6.dp),
                content = {
                    Text(
                        text = "সব ক্যাটাগরি",
                        color = brandTextDark,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Text(
                        text = "আপনার পছন্দের ক্যাটাগরি বেছে নিন এবং এক্সক্লুসিভ কালেকশন দেখুন",
                        color = brandTextSecondary,
                        fontSize = 13.sp,
                        modifier = Modifier.padding(top = 2.dp),
                    )
                })
        }
}
