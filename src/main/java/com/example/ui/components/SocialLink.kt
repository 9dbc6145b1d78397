package com.example.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Visible within the module, so SocialLinks.kt can build it; as a data class it has value equality.
 */
internal data class SocialLink(val label: String, val icon: ImageVector, val color: Color, val url: String)
