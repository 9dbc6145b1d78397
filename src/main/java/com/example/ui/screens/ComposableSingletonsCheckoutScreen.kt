/*
 * Stores fixed Bengali checkout text as parameterless composable lambdas: six are single-Text
 * field labels at 13sp, one is a 12sp notes placeholder, and one draws the section header inside a
 * lazy list. None reads state, so each is built once and can be passed repeatedly to any slot
 * typed @Composable () -> Unit, such as a text field's label or placeholder.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.brandTextDark
import com.example.ui.theme.brandTextSecondary

object ComposableSingletonsCheckoutScreen {
    internal val areaLabel: @Composable () -> Unit =
        {
            Text(
                text = "এলাকা / থানা *",
                fontSize = 13.sp,
            )
        }

    /**
     * Unlike the other five labels, this text ends without an asterisk.
     */
    internal val notesLabel: @Composable () -> Unit =
        {
            Text(
                text = "অতিরিক্ত নির্দেশনা (ঐচ্ছিক)",
                fontSize = 13.sp,
            )
        }

    internal val addressLabel: @Composable () -> Unit =
        {
            Text(
                text = "সম্পূর্ণ ঠিকানা (রোড, বা\u09a1\u09bcি, ফ্ল্যাট নং) *",
                fontSize = 13.sp,
            )
        }

    internal val phoneLabel: @Composable () -> Unit =
        {
            Text(
                text = "মোবাইল নম্বর (১১ ডিজিট) *",
                fontSize = 13.sp,
            )
        }

    internal val districtLabel: @Composable () -> Unit =
        {
            Text(
                text = "জেলা *",
                fontSize = 13.sp,
            )
        }

    internal val nameLabel: @Composable () -> Unit =
        {
            Text(
                text = "পূর্ণ নাম *",
                fontSize = 13.sp,
            )
        }

    /**
     * Uses 12sp, one step below the 13sp labels.
     */
    internal val notesPlaceholder: @Composable () -> Unit =
        {
            Text(
                text = "যেমন: কল করার নির্দিষ্ট সম\u09af\u09bc",
                fontSize = 12.sp,
            )
        }

    /**
     * Emits four children with no Column wrapper: 16dp of space, a bold 20sp title, a 12.5sp
     * subtitle padded 2dp from it, then 14dp of space, so 30dp of Spacer height surrounds the
     * text.
     */
    internal val checkoutHeader: @Composable LazyItemScope.() -> Unit =
        {
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = "চেকআউট ও ডেলিভারি তথ্য",
                color = brandTextDark,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = "অনুগ্রহ করে আপনার সঠিক ঠিকানা ও মোবাইল নম্বর প্রদান করুন",
                color = brandTextSecondary,
                fontSize = 12.5.sp,
                modifier = Modifier.padding(top = 2.dp),
            )
            Spacer(modifier = Modifier.height(14.dp))
        }
}
