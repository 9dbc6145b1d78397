/*
 * Builds a light and a dark Material 3 color scheme from the brand colors. RaikaFashionTheme
 * applies one of them, together with the app typography, around composable content. The scheme is
 * chosen by darkTheme, which defaults to false, so callers get the light scheme unless they pass
 * true.
 */
package com.example.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// ----------------------------------------------------------------
// Light Color Scheme
// ----------------------------------------------------------------
private val RaikaLightColorScheme: ColorScheme = lightColorScheme(
    primary = GoldPrimary,
    onPrimary = BrandWhite,
    primaryContainer = GoldLight,
    onPrimaryContainer = GoldDark,

    secondary = GoldSecondary,
    onSecondary = BrandWhite,

    background = BrandWhite,
    onBackground = BrandTextDark,
    surface = BrandWhite,
    onSurface = BrandTextDark,
    surfaceVariant = BrandCream,
    onSurfaceVariant = BrandTextSecondary,

    outline = BrandBorder,

    error = ErrorRed,
    onError = BrandWhite
)

// ----------------------------------------------------------------
// Dark Color Scheme
// ----------------------------------------------------------------
private val RaikaDarkColorScheme: ColorScheme = darkColorScheme(
    primary = GoldPrimary,
    onPrimary = BrandWhite,
    primaryContainer = GoldDark,
    onPrimaryContainer = GoldLight,

    secondary = GoldSecondary,
    onSecondary = BrandWhite,

    background = BrandTextDark,
    onBackground = BrandWhite,
    surface = BrandTextDark,
    onSurface = BrandWhite,
    surfaceVariant = Color(0xFF262626),
    onSurfaceVariant = Color(0xFFCCCCCC),

    outline = Color(0xFF3E3E3E),

    error = ErrorRed,
    onError = BrandWhite
)

// ----------------------------------------------------------------
// RaikaFashionTheme
// ----------------------------------------------------------------
@Composable
fun RaikaFashionTheme(
    darkTheme: Boolean = false,
    content: @Composable () -> Unit
) {
    // Both schemes share the gold primary and secondary colors with white text on them. The dark
    // scheme swaps the two gold container shades and uses the near-black text color as its
    // background and surface. Color roles not named in either scheme keep the Material 3 defaults.
    MaterialTheme(
        colorScheme = if (darkTheme) RaikaDarkColorScheme else RaikaLightColorScheme,
        typography = AppTypography,
        content = content
    )
}
