/*
 * Draws the inside of a category card as three layers in one Box: the cropped image, a dark
 * gradient over it, and the name and product count pinned to the bottom-left corner. It fills
 * whatever size its parent card gives it, so the card decides the shape and this content only
 * fills it.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage

import com.example.data.model.CategoryItem
import com.example.ui.theme.brandCream
import com.example.ui.theme.brandWhite

/**
 * Inside of a category card: the category image filling the card, darkened towards the bottom,
 * with the name and the product count over it.
 */
@Composable
fun CategoryCardContent(category: CategoryItem) {
    // Box draws its children in order, so the gradient and text added later sit on top of the
    // image; the cream background shows while the image loads or when there is none.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(brandCream)
    ) {
        // The image is decorative; the name below carries the meaning.
        AsyncImage(
            model = category.imageUrl,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // The gradient runs from fully transparent at the top to 65% black at the bottom,
        // darkening only where the white text sits so it stays readable on light images.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.65f))))
        )
        // Aligning the text column to BottomStart puts it over the darkest part of the gradient.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(14.dp)
        ) {
            // The name is held to one line with an ellipsis, so a long name cannot push the count
            // out of the card.
            Text(
                text = category.name,
                color = brandWhite,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // The count is dimmed to 85% alpha so it reads as secondary to the name above it.
            Text(
                text = "${category.productCount}টি পণ্য",
                color = brandWhite.copy(alpha = 0.85f),
                fontSize = 12.sp
            )
        }
    }
}
