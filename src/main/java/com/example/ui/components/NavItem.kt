/*
 * Describes one navigation entry, with separate icons for its selected and unselected states.
 */
package com.example.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

data class NavItem(
    val title: String,
    val selectedIcon: ImageVector,
    val unselectedIcon: ImageVector,
    val testTag: String
)
