/*
 * Draws one tappable category chip: a 68dp round image with the category name under it, in a fixed
 * 76dp-wide column. The fixed width keeps every chip in a row the same size whatever the name's
 * length, and the whole column, image and text together, forwards taps to onClick.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.example.data.model.CategoryItem
import com.example.ui.theme.brandBorder
import com.example.ui.theme.brandCream
import com.example.ui.theme.brandTextDark
import com.example.ui.theme.notoSansBengaliFontFamily

/**
 * A round category image with the name below it, for the home page's category row.
 */
@Composable
fun CategoryChip(
    categoryItem: CategoryItem,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The fixed 76dp width keeps chips evenly spaced; the tag is built from the slug, so tests can
    // find a chip without depending on the display name.
    Column(
        modifier = modifier
            .width(76.dp)
            .clickable { onClick() }
            .testTag("category_chip_${categoryItem.slug}"),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // ifBlank turns an empty or whitespace URL into null, so the image loader gets null
        // instead of a blank string.
        AsyncImage(
            model = categoryItem.imageUrl.ifBlank { null },
            contentDescription = categoryItem.name,
            modifier = Modifier
                .size(68.dp)
                .clip(CircleShape)
                .background(brandCream)
                .border(1.dp, brandBorder, CircleShape),
            contentScale = ContentScale.Crop
        )
        Spacer(modifier = Modifier.height(6.dp))
        // The Bengali font family is set explicitly for the Bengali name, and one line with an
        // ellipsis keeps long names inside the chip's width.
        Text(
            text = categoryItem.name,
            color = brandTextDark,
            fontFamily = notoSansBengaliFontFamily,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
