/*
 * Holds fixed pieces of composable UI content as top-level lambda values, so callers can pass the
 * same instance into slot parameters instead of building a new lambda at each call site. Values
 * typed with a RowScope receiver can only run inside a row scope, such as a button's content slot.
 * Colors come from the shared theme values goldPrimary and brandWhite.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.brandWhite
import com.example.ui.theme.goldPrimary

/**
 * The size is fixed at 20 dp and the tint is goldPrimary. The content description gives screen
 * readers a label, since the icon shows no text.
 */
internal val profileEditIcon: @Composable () -> Unit = {
    Icon(
        Icons.Default.Edit,
        contentDescription = "প্রোফাইল পরিবর্তন",
        modifier = Modifier.size(20.dp),
        tint = goldPrimary
    )
}

/**
 * No color is set, so the text takes the content color provided by the enclosing scope.
 */
internal val loginButtonText: @Composable RowScope.() -> Unit = {
    Text("লগইন করুন", fontWeight = FontWeight.SemiBold)
}

internal val newAccountOutlinedButtonText: @Composable RowScope.() -> Unit = {
    Text("নতুন অ্যাকাউন্ট খুলুন", color = goldPrimary, fontWeight = FontWeight.SemiBold)
}

internal val saveButtonText: @Composable RowScope.() -> Unit = {
    Text("সংরক্ষণ করুন", color = brandWhite)
}

internal val cancelButtonText: @Composable RowScope.() -> Unit = {
    Text("বাতিল")
}

internal val profileEditTitle: @Composable () -> Unit = {
    Text("প্রোফাইল সম্পাদনা", fontWeight = FontWeight.Bold, fontSize = 17.sp)
}

internal val nameLabel: @Composable () -> Unit = {
    Text("নাম")
}

internal val mobileNumberLabel: @Composable () -> Unit = {
    Text("মোবাইল নম্বর")
}

internal val emailLabel: @Composable () -> Unit = {
    Text("ইমেইল")
}

internal val addressLabel: @Composable () -> Unit = {
    Text("ঠিকানা")
}
