/*
 * Stores a white close icon as one composable lambda, created once with the object and then
 * reused.
 */
package com.example.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.example.ui.theme.brandWhite

internal object ComposableSingletonsNavigationDrawerContent {
  internal val closeIcon: @Composable () -> Unit = { Icon(
      imageVector = Icons.Default.Close,
      contentDescription = "বন্ধ করুন",
      tint = brandWhite
  ) }

}
