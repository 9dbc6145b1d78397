/*
 * Wraps a circular green floating action button around a shared WhatsApp icon. The click goes
 * straight to onClick, and the only thing added to the caller's modifier is the test tag.
 */
package com.example.ui.components

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.FloatingActionButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

import com.example.ui.theme.WhatsAppGreen
import com.example.ui.theme.brandWhite

/**
 * Round WhatsApp button; its icon carries the content description "WhatsApp সাপোর্ট".
 */
@Composable
fun FloatingWhatsAppButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    FloatingActionButton(
        onClick = onClick,
        modifier = modifier.testTag("whatsapp_fab"),
        shape = CircleShape,
        containerColor = WhatsAppGreen,
        contentColor = brandWhite,
        content = ComposableSingletonsHomeSections.whatsAppIcon
    )
}
