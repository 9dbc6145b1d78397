/*
 * Renders a row of circular, clickable brand icons, one for each social link that passes an
 * http(s) check, in the fixed order Facebook, Instagram, YouTube, WhatsApp. The private validLink
 * filter is shared by hasSocialLinks and SocialLinksRow, so a caller can ask beforehand whether
 * the row will draw anything. whatsAppLink turns a phone number into a wa.me URL that passes that
 * check. The Instagram and YouTube glyphs are vector paths built lazily on first use.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Facebook
import androidx.compose.material.icons.filled.Whatsapp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.ui.theme.BrandBorder
import com.example.ui.theme.BrandWhite
import com.example.ui.theme.WhatsAppGreen
import java.util.Locale

/**
 * Brand colours passed as the icon tint; the tint replaces the black used in the vector paths
 * below.
 */
private val FacebookBlue = Color(0xFF1877F2)
private val InstagramPink = Color(0xFFE1306C)
private val YouTubeRed = Color(0xFFFF0000)

/**
 * Built once, on first access, in a 24-unit viewport: a stroked rounded square, a stroked circle
 * of radius 4.1 centred at (12,12), and a filled dot of radius 1.2 at (17.2,6.8).
 */
private val InstagramIcon: ImageVector by lazy {
    ImageVector.Builder(
        name = "Instagram",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f
    ).apply {
        path(
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 1.9f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round
        ) {
            moveTo(8f, 3f)
            lineTo(16f, 3f)
            // Corners have radius 5; the control points sit 2.76 units in, which is 5 × 0.552, the
            // usual Bézier offset for approximating a quarter circle.
            curveTo(18.76f, 3f, 21f, 5.24f, 21f, 8f)
            lineTo(21f, 16f)
            curveTo(21f, 18.76f, 18.76f, 21f, 16f, 21f)
            lineTo(8f, 21f)
            curveTo(5.24f, 21f, 3f, 18.76f, 3f, 16f)
            lineTo(3f, 8f)
            curveTo(3f, 5.24f, 5.24f, 3f, 8f, 3f)
            close()
        }
        path(
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 1.9f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round
        ) {
            moveTo(12f, 7.9f)
            curveTo(14.27f, 7.9f, 16.1f, 9.73f, 16.1f, 12f)
            curveTo(16.1f, 14.27f, 14.27f, 16.1f, 12f, 16.1f)
            curveTo(9.73f, 16.1f, 7.9f, 14.27f, 7.9f, 12f)
            curveTo(7.9f, 9.73f, 9.73f, 7.9f, 12f, 7.9f)
            close()
        }
        path(fill = SolidColor(Color.Black)) {
            moveTo(17.2f, 5.6f)
            curveTo(17.86f, 5.6f, 18.4f, 6.14f, 18.4f, 6.8f)
            curveTo(18.4f, 7.46f, 17.86f, 8f, 17.2f, 8f)
            curveTo(16.54f, 8f, 16f, 7.46f, 16f, 6.8f)
            curveTo(16f, 6.14f, 16.54f, 5.6f, 17.2f, 5.6f)
            close()
        }
    }.build()
}

/**
 * Both outlines sit in one path with even-odd filling, so the triangle is cut out of the rounded
 * rectangle and the white circle background shows through as the play symbol.
 */
private val YouTubeIcon: ImageVector by lazy {
    ImageVector.Builder(
        name = "YouTube",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f
    ).apply {
        path(fill = SolidColor(Color.Black), fillAlpha = 1f, pathFillType = PathFillType.EvenOdd) {
            moveTo(6.8f, 4.6f)
            lineTo(17.2f, 4.6f)
            curveTo(19.85f, 4.6f, 22f, 6.75f, 22f, 9.4f)
            lineTo(22f, 14.6f)
            curveTo(22f, 17.25f, 19.85f, 19.4f, 17.2f, 19.4f)
            lineTo(6.8f, 19.4f)
            curveTo(4.15f, 19.4f, 2f, 17.25f, 2f, 14.6f)
            lineTo(2f, 9.4f)
            curveTo(2f, 6.75f, 4.15f, 4.6f, 6.8f, 4.6f)
            close()
            // The second subpath is the play triangle; under EvenOdd its area is covered twice and
            // is therefore left unfilled.
            moveTo(10.1f, 8.5f)
            lineTo(16.1f, 12f)
            lineTo(10.1f, 15.5f)
            close()
        }
    }.build()
}

fun whatsAppLink(phone: String): String {
    val digits = phone.filter { it.isDigit() }
    return if (digits.isBlank()) "" else "https://wa.me/$digits"
}

/**
 * Uses the same validLink filter as SocialLinksRow, so it is true exactly when that composable
 * would draw at least one icon.
 */
fun hasSocialLinks(
    facebook: String,
    instagram: String,
    youtube: String,
    whatsappLink: String = ""
): Boolean = validLink(facebook).isNotBlank() ||
    validLink(instagram).isNotBlank() ||
    validLink(youtube).isNotBlank() ||
    validLink(whatsappLink).isNotBlank()

// Returns the trimmed url when it is an http(s) link, otherwise an empty string.
private fun validLink(url: String): String {
    val trimmed = url.trim()
    return if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) {
        trimmed
    } else {
        ""
    }
}

@Composable
fun SocialLinksRow(
    facebook: String,
    instagram: String,
    youtube: String,
    onOpenUrl: (String) -> Unit,
    modifier: Modifier = Modifier,
    whatsappLink: String = "",
    iconSize: Int = 42
) {
    // A blank result here means the link failed validation and its icon is skipped.
    val fb = validLink(facebook)
    val ig = validLink(instagram)
    val yt = validLink(youtube)
    val wa = validLink(whatsappLink)
    val links = buildList {
        if (fb.isNotBlank()) add(SocialLink("Facebook", Icons.Default.Facebook, FacebookBlue, fb))
        if (ig.isNotBlank()) add(SocialLink("Instagram", InstagramIcon, InstagramPink, ig))
        if (yt.isNotBlank()) add(SocialLink("YouTube", YouTubeIcon, YouTubeRed, yt))
        if (wa.isNotBlank()) add(SocialLink("WhatsApp", Icons.Default.Whatsapp, WhatsAppGreen, wa))
    }
    // Nothing is emitted at all in this case, so the caller's modifier and the test tag are not
    // applied.
    if (links.isEmpty()) return

    Row(
        modifier = modifier.testTag("social_links_row"),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Clicking passes the trimmed, validated URL rather than the raw argument. Test tags come
        // out as "social_facebook", "social_youtube" and so on, using Locale.ROOT so that the tags
        // do not change with the device language.
        links.forEach { link ->
            Box(
                modifier = Modifier
                    .size(iconSize.dp)
                    .background(BrandWhite, CircleShape)
                    .border(1.dp, BrandBorder, CircleShape)
                    .clickable { onOpenUrl(link.url) }
                    .testTag("social_${link.label.lowercase(Locale.ROOT)}"),
                contentAlignment = Alignment.Center
            ) {
                // The glyph is 52% of the circle's size; with the default of 42 this gives 21.84
                // dp.
                Icon(
                    imageVector = link.icon,
                    contentDescription = link.label,
                    modifier = Modifier.size((iconSize * 0.52f).dp),
                    tint = link.color
                )
            }
        }
    }
}
