/*
 * Keeps a single reusable composable lambda for a call icon labelled for WhatsApp support, drawn
 * white and larger than default.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theme.brandWhite

internal object ComposableSingletonsHomeSections {
  /**
   * The 28 dp size overrides the Icon default of 24 dp.
   */
  internal val whatsAppIcon: @Composable () -> Unit = { Icon(
      imageVector = Icons.Default.Call,
      contentDescription = "WhatsApp সাপোর্ট",
      modifier = Modifier.size(28.dp),
      tint = brandWhite
  ) }

}
