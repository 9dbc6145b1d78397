package com.example.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Private to this file; as a data class it has value equality.
 */
private data class SocialLink(val label: String, val icon: ImageVector, val color: Color, val url: String)
