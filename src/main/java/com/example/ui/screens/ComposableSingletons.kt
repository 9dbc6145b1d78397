/*
 * Holds composable lambdas for the fixed Bengali text and icon content used by the auth and cart
 * screens, in two nested objects. Each property is created once, when its object is first
 * accessed, so every caller reuses the same lambda instance instead of building a new one on each
 * recomposition. Lambdas with a RowScope receiver fit Row-based content slots such as a Material3
 * Button's content parameter. The plain ones fit label and icon slots. Colours come from the
 * shared theme values.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.brandWhite
import com.example.ui.theme.errorRed
import com.example.ui.theme.goldPrimary

/**
 * ComposableSingletons — AuthScreens + CartScreen
 */
object ComposableSingletons {

    // ─────────────────────────────────────────────────────────────────────
    // AuthScreens singletons
    // ─────────────────────────────────────────────────────────────────────
    object AuthScreensKt {

        /**
         * Plain lambdas with no receiver suit slots like a text field's label parameter.
         */
        val emailLabel: @Composable () -> Unit = { Text("ইমেইল") }
        val passwordLabel: @Composable () -> Unit = { Text("পাসওয়ার্ড") }
        val nameLabel: @Composable () -> Unit = { Text("আপনার নাম") }
        val phoneLabel: @Composable () -> Unit = { Text("মোবাইল নম্বর") }

        /**
         * Shows the same text as emailLabel but is a separate lambda instance.
         */
        val emailLabelAlt: @Composable () -> Unit = { Text("ইমেইল") }
        /**
         * The eight-character minimum is only displayed here; nothing in this lambda checks
         * password length.
         */
        val passwordHint: @Composable () -> Unit = { Text("পাসওয়ার্ড (কমপক্ষে ৮ অক্ষর)") }
        val confirmPasswordLabel: @Composable () -> Unit = { Text("পাসওয়ার্ড আবার লিখুন") }

        /**
         * goldPrimary with SemiBold weight makes this text look like a link, matching
         * registerButtonText.
         */
        val loginButtonText: @Composable RowScope.() -> Unit = {
            Text(
                "আগেই অ্যাকাউন্ট আছে? লগইন করুন",
                color = goldPrimary,
                fontWeight = FontWeight.SemiBold
            )
        }

        val registerButtonText: @Composable RowScope.() -> Unit = {
            Text("নতুন অ্যাকাউন্ট খুলুন", color = goldPrimary, fontWeight = FontWeight.SemiBold)
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // CartScreen singletons
    // ─────────────────────────────────────────────────────────────────────
    object CartScreenKt {

        val startShoppingText: @Composable RowScope.() -> Unit = {
            Text(
                "কেনাকাটা শুরু করুন",
                color = brandWhite,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold
            )
        }

        /**
         * The 19.dp size overrides Icon's default 24.dp. contentDescription gives screen readers a
         * label for the delete action.
         */
        val removeItemIcon: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Default.DeleteOutline,
                contentDescription = "মুছে ফেলুন",
                modifier = Modifier.size(19.dp),
                tint = errorRed
            )
        }
    }
}
