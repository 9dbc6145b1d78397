package com.example.ui.theme

import androidx.compose.ui.graphics.Color

// ----------------------------------------------------------------
// Brand Colors
// ----------------------------------------------------------------

val GoldPrimary = Color(0xFFC79542)       // Primary brand color
/**
 * Hex values are 0xAARRGGBB. The leading FF makes each color fully opaque.
 */
val GoldSecondary = Color(0xFFD5A34F)     // Warm gold for secondary accents
val GoldDark = Color(0xFFA9782F)          // Darker gold for depth
val GoldLight = Color(0xFFF9F3EA)         // Very light gold tint

val BrandWhite = Color(0xFFFFFFFF)
val BrandCream = Color(0xFFF7F5F1)        // Warm off-white for surfaces
val BrandTextDark = Color(0xFF171717)     // Near-black for body text
val BrandTextSecondary = Color(0xFF777777) // Gray for secondary text
val BrandBorder = Color(0xFFE8E3DA)       // Warm light border

/**
 * Only ErrorRed is mapped into the color schemes in Theme.kt. The other status colors here must be
 * referenced directly.
 */
val SuccessGreen = Color(0xFF269B62)
val DiscountPink = Color(0xFFD65B76)
val ErrorRed = Color(0xFFD84343)
val WhatsAppGreen = Color(0xFF25D366)
val StarGold = Color(0xFFE9B949)          // Star rating color
