/*
 * Holds three top-bar icon slots as composable lambdas kept in an object, so each lambda is built
 * once and the same instance is handed to every caller.
 */
package com.example.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.example.ui.theme.brandTextDark

internal object ComposableSingletonsAppTopBar {
  /**
   * The auto-mirrored arrow flips horizontally in a right-to-left layout direction, so it keeps
   * pointing backward.
   */
  internal val backIcon: @Composable () -> Unit = { Icon(
      imageVector = Icons.AutoMirrored.Filled.ArrowBack,
      contentDescription = "ফিরে যান",
      tint = brandTextDark
  ) }

  internal val menuIcon: @Composable () -> Unit = { Icon(
      imageVector = Icons.Default.Menu,
      contentDescription = "মেনু খুলুন",
      tint = brandTextDark
  ) }

  internal val searchIcon: @Composable () -> Unit = { Icon(
      imageVector = Icons.Default.Search,
      contentDescription = "অনুসন্ধান",
      tint = brandTextDark
  ) }

}
