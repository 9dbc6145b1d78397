package com.example.ui.theme

// Lower-case names the screens and components import, each the same value as its capitalised
// declaration in Color.kt or Type.kt. They live in their own file because a top-level
// `goldPrimary` beside `GoldPrimary` would compile to the same JVM getter name.

val goldPrimary = GoldPrimary
val goldLight = GoldLight
val brandWhite = BrandWhite
val brandCream = BrandCream
val brandTextDark = BrandTextDark
val brandTextSecondary = BrandTextSecondary
val brandBorder = BrandBorder
val successGreen = SuccessGreen
val errorRed = ErrorRed
val starGold = StarGold

val notoSansBengaliFontFamily = NotoSansBengaliFontFamily
