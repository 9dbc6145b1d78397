/*
 * Sets up the app's text styles: one font family built from a bundled Bengali font resource, and a
 * Material 3 Typography that uses it for eight roles, from 24sp bold headlines down to 10sp medium
 * labels.
 */
package com.example.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.example.R

/**
 * Only a Normal-weight face is registered here. Styles below that ask for Bold, SemiBold or Medium
 * have no matching face of their own and are drawn from this one.
 */
val NotoSansBengaliFontFamily = FontFamily(
    Font(R.font.noto_sans_bengali, FontWeight.Normal)
)

/**
 * Roles not listed here, such as displayLarge or bodySmall, keep the Material 3 defaults and do
 * not use the Bengali family. Line heights run 4 to 8sp above the font size, for example
 * headlineLarge at 24sp on 32sp lines and labelSmall at 10sp on 14sp lines.
 */
val AppTypography = Typography(
    headlineLarge = TextStyle(
        fontSize = 24.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = NotoSansBengaliFontFamily,
        lineHeight = 32.sp
    ),
    headlineMedium = TextStyle(
        fontSize = 20.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = NotoSansBengaliFontFamily,
        lineHeight = 28.sp
    ),
    titleLarge = TextStyle(
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = NotoSansBengaliFontFamily,
        lineHeight = 24.sp
    ),
    titleMedium = TextStyle(
        fontSize = 15.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = NotoSansBengaliFontFamily,
        lineHeight = 20.sp
    ),
    bodyLarge = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = NotoSansBengaliFontFamily,
        lineHeight = 20.sp
    ),
    bodyMedium = TextStyle(
        fontSize = 13.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = NotoSansBengaliFontFamily,
        lineHeight = 18.sp
    ),
    labelLarge = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = NotoSansBengaliFontFamily,
        lineHeight = 18.sp
    ),
    labelSmall = TextStyle(
        fontSize = 10.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = NotoSansBengaliFontFamily,
        lineHeight = 14.sp
    )
)
