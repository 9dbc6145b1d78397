/*
 * Holds fixed pieces of order-screen UI as composable lambdas stored once in an object, so each
 * screen passes the same instance instead of building a new lambda. Their receiver types show
 * where each one fits. The RowScope lambdas are content for a Row-based slot such as a button's
 * content, so the icon, spacer and text sit side by side. The plain lambda fits a slot without a
 * receiver, such as a text field placeholder. The LazyItemScope lambdas must be passed as item
 * content of a lazy list. All colours come from the shared theme values, so changing the theme
 * changes these blocks as well.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.brandTextDark
import com.example.ui.theme.brandTextSecondary
import com.example.ui.theme.brandWhite
import com.example.ui.theme.goldPrimary
import com.example.ui.theme.successGreen

/** Shared composable content blocks used by the order screens. */
internal object ComposableSingletonsOrderScreens {
  // Content of the "track order" button.
  internal val trackOrderButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.LocalShipping, null, Modifier.size(18.dp), brandWhite)
    Spacer(Modifier.width(8.dp))
    Text(
        "অর্ডার ট্র্যাকিং দেখুন",
        color = brandWhite,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
    )
  }

  // Content of the "continue shopping" button.
  internal val continueShoppingButtonContent: @Composable RowScope.() -> Unit = {
    Text("আরও কেনাকাটা করুন", color = goldPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
  }

  // Placeholder of the order id field.
  internal val orderIdPlaceholder: @Composable () -> Unit = {
    Text("অর্ডার আইডি লিখুন", fontSize = 12.5.sp)
  }

  // Content of the "get help" button.
  internal val getHelpButtonContent: @Composable RowScope.() -> Unit = {
    Text("সাহায্য নিন", color = brandWhite, fontSize = 12.sp)
  }

  // Shown when the order list is empty.
  internal val noOrdersItem: @Composable LazyItemScope.() -> Unit = {
    Box(Modifier.fillMaxWidth().padding(40.dp), contentAlignment = Alignment.Center) {
      // The message has no font size or weight of its own and takes only the secondary colour. The
      // surrounding Box spans the full width with 40.dp padding on every side and centres its
      // content, so the short message sits in the middle of the empty list area.
      Text("আপনার কোনো অর্ডার পাওয়া যায়নি।", color = brandTextSecondary)
    }
  }

  // Header of the order success screen.
  internal val orderSuccessHeader: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(20.dp))
    Box(
        Modifier
            .size(80.dp)
            .clip(CircleShape)
            .background(successGreen.copy(alpha = 0.15f)),
        contentAlignment = Alignment.Center,
    ) { Icon(Icons.Default.CheckCircle, null, Modifier.size(54.dp), successGreen) }
    Spacer(Modifier.height(16.dp))
    Text(
        "আপনার অর্ডার সফল হয়েছে!",
        color = brandTextDark,
        fontSize = 22.sp,
        fontWeight = FontWeight.Bold,
    )
    Spacer(Modifier.height(6.dp))
    Text(
        "ধন্যবাদ! আমরা খুব শীঘ্রই আপনার সাথে যোগাযোগ করে অর্ডার নিশ্চিত করব।",
        color = brandTextSecondary,
        fontSize = 13.sp,
        textAlign = TextAlign.Center,
        lineHeight = 18.sp,
    )
    Spacer(Modifier.height(20.dp))
  }
}
