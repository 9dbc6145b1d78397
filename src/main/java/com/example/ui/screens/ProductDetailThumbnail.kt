/*
 * Draws one 64 dp clickable thumbnail inside a lazy list item, loading the URL at items[index] and
 * cropping it to fill a rounded box. The shared selectedImageIndex state sets the border: the
 * selected index gets a 2 dp goldPrimary border and every other index gets a 1 dp brandBorder one.
 * Tapping writes this index into that state, so the highlight moves to the tapped thumbnail on
 * recomposition.
 */
package com.example.ui.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.example.ui.theme.brandBorder
import com.example.ui.theme.goldPrimary

class ProductDetailThumbnail(
    private val items: List<String>,
    private val selectedImageIndex: MutableState<Int>,
) {
    @Composable
    fun LazyItemScope.Thumbnail(index: Int) {
        // Throws IndexOutOfBoundsException when index is not below items.size.
        val url = items[index]
        Box(
            modifier = Modifier
                .size(64.dp)
                .clip(RoundedCornerShape(4.dp))
                .border(
                    width = if (selectedImageIndex.value == index) 2.dp else 1.dp,
                    color = if (selectedImageIndex.value == index) goldPrimary else brandBorder,
                    shape = RoundedCornerShape(4.dp)
                )
                .clickable { selectedImageIndex.value = index }
        ) {
            // A null contentDescription marks the image as decorative, so accessibility services
            // skip it.
            AsyncImage(
                model = url,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
    }
}
