/*
 * Lays out an editorial block on a cream background: an optional full-width image on top, then a
 * padded column of text and one button. Each text part carries its spacer inside its own blank
 * check, so missing parts leave no gaps. The only interactive element is the button, whose onClick
 * is onShopNowClick; the image and texts do not respond to taps.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.example.ui.theme.brandCream
import com.example.ui.theme.brandTextDark
import com.example.ui.theme.brandTextSecondary
import com.example.ui.theme.brandWhite
import com.example.ui.theme.goldPrimary
import com.example.ui.theme.notoSansBengaliFontFamily

/**
 * The store's story: image, eyebrow, title, paragraph and a button that opens the shop. Blank
 * parts are left out; a blank ctaText shows "এখনই কিনুন".
 */
@Composable
fun EditorialBanner(
    eyebrow: String,
    title: String,
    paragraph: String,
    imageUrl: String,
    ctaText: String,
    onShopNowClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(brandCream)
            .testTag("editorial_banner")
    ) {
        // A blank URL drops the image entirely rather than leaving an empty box. With an image, a
        // 360dp-wide screen gives a 270dp-tall area, and the image is cropped to fill it.
        if (imageUrl.isNotBlank()) {
            // The title doubles as the image's content description, so a blank title leaves the
            // image with a blank description.
            AsyncImage(
                model = imageUrl,
                contentDescription = title,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(4f / 3f),
                contentScale = ContentScale.Crop
            )
        }
        Column(modifier = Modifier.padding(horizontal = 20.dp, vertical = 22.dp)) {
            // Each spacer sits inside its text's check. For example, with only a paragraph the
            // button sits 16dp below it and no gaps remain above.
            if (eyebrow.isNotBlank()) {
                Text(
                    text = eyebrow,
                    color = goldPrimary,
                    fontFamily = notoSansBengaliFontFamily,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold,
                    letterSpacing = 1.5.sp
                )
                Spacer(modifier = Modifier.height(6.dp))
            }
            if (title.isNotBlank()) {
                Text(
                    text = title,
                    color = brandTextDark,
                    fontFamily = notoSansBengaliFontFamily,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 30.sp
                )
                Spacer(modifier = Modifier.height(10.dp))
            }
            if (paragraph.isNotBlank()) {
                Text(
                    text = paragraph,
                    color = brandTextSecondary,
                    fontFamily = notoSansBengaliFontFamily,
                    fontSize = 13.5.sp,
                    lineHeight = 21.sp
                )
                Spacer(modifier = Modifier.height(16.dp))
            }
            // The button is outside every check, so it still shows when the image and all texts
            // are blank.
            Button(
                onClick = onShopNowClick,
                modifier = Modifier.testTag("editorial_cta"),
                shape = RoundedCornerShape(2.dp),
                colors = ButtonDefaults.buttonColors(containerColor = brandTextDark, contentColor = brandWhite)
            ) {
                // ifBlank also catches whitespace-only ctaText, so a value of only spaces shows
                // the default label too.
                Text(
                    text = ctaText.ifBlank { "এখনই কিনুন" },
                    fontFamily = notoSansBengaliFontFamily,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}
