/*
 * Renders the account tab from two view-model state flows, the user profile and the storefront
 * settings. Each new emission recomposes the screen. AccountScreen builds a LazyColumn holding a
 * profile card, a social links card when any link exists, and a menu card. It also owns local
 * state for an edit dialog, which copies the current profile into four text buffers when opened
 * and sends trimmed values to viewModel.updateProfile on save. Plain navigation goes through the
 * caller's callbacks, while external links, WhatsApp and logout go through the view model.
 * AccountMenuItem is the row layout shared by every menu entry.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForwardIos
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Policy
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.components.SocialLinksRow
import com.example.ui.components.hasSocialLinks
import com.example.ui.components.whatsAppLink
import com.example.ui.theme.BrandBorder
import com.example.ui.theme.BrandCream
import com.example.ui.theme.BrandTextDark
import com.example.ui.theme.BrandTextSecondary
import com.example.ui.theme.BrandWhite
import com.example.ui.theme.ErrorRed
import com.example.ui.theme.GoldLight
import com.example.ui.theme.GoldPrimary
import com.example.ui.theme.SuccessGreen
import com.example.ui.viewmodel.RaikaViewModel

/**
 * Account screen: a profile card with an edit action (and login / register buttons when logged out),
 * an optional social links card, and a menu card with orders, tracking, wishlist, support, one entry
 * per storefront page and, when logged in, logout.
 */
@Composable
fun AccountScreen(
    viewModel: RaikaViewModel,
    onNavigateToOrders: () -> Unit,
    onNavigateToTracking: () -> Unit,
    onNavigateToWishlist: () -> Unit,
    onOpenPage: (title: String, slug: String) -> Unit,
    onNavigateToLogin: () -> Unit,
    onNavigateToRegister: () -> Unit,
    modifier: Modifier = Modifier
) {
    // collectAsState keeps these values in sync with the view model's flows while the screen is
    // composed, so login, logout or a profile save redraws the cards without any extra wiring
    // here.
    val profile by viewModel.userProfile.collectAsState()
    val storefront by viewModel.storefront.collectAsState()

    // Controls only whether the edit dialog is composed at the bottom of this function; it is not
    // saved across configuration changes because plain remember is used.
    var showEditDialog by remember { mutableStateOf(false) }
    // remember reads profile only on the first composition, so these buffers do not follow later
    // profile changes by themselves; the edit button reassigns all four from the current profile
    // just before opening the dialog.
    var nameInput by remember { mutableStateOf(profile.name) }
    var phoneInput by remember { mutableStateOf(profile.phone) }
    var emailInput by remember { mutableStateOf(profile.email) }
    var addressInput by remember { mutableStateOf(profile.address) }

    // background comes before padding in the chain, so the cream colour fills the padded border
    // area too; each item adds its own spacer below its card to space the cards apart.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(BrandCream)
            .padding(16.dp)
            .testTag("account_screen_lazy_column")
    ) {
        // Profile hero card
        item {
            // The cards on this screen share one style: an 8 dp rounded white card with a 1 dp
            // brand border.
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                colors = CardDefaults.cardColors(containerColor = BrandWhite),
                border = BorderStroke(1.dp, BrandBorder)
            ) {
                Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A 60 dp gold-light circle clipped to CircleShape with a 36 dp person
                        // icon acts as the avatar; no user image is loaded.
                        Box(
                            modifier = Modifier.size(60.dp).clip(CircleShape).background(GoldLight),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                Icons.Filled.Person,
                                contentDescription = null,
                                modifier = Modifier.size(36.dp),
                                tint = GoldPrimary
                            )
                        }
                        Spacer(modifier = Modifier.width(14.dp))
                        // weight(1f) lets the name column take all width left between the avatar
                        // and the edit button, so long names wrap instead of pushing the button
                        // off the row.
                        Column(modifier = Modifier.weight(1f)) {
                            // ifBlank picks a fallback only when the name is empty or whitespace.
                            // For example, a profile with name "  " shows a generic customer label
                            // if logged in, but a prompt to set the name if logged out; any
                            // non-blank name is shown as is.
                            val displayName = profile.name.ifBlank {
                                if (profile.isLoggedIn) "গ্রাহক" else "আপনার নাম সেট করুন"
                            }
                            Text(
                                text = displayName,
                                color = BrandTextDark,
                                fontSize = 17.sp,
                                fontWeight = FontWeight.Bold
                            )
                            // Phone and email lines are composed only when non-blank, so an empty
                            // profile shows no empty text rows under the name.
                            if (profile.phone.isNotBlank()) {
                                Spacer(modifier = Modifier.height(2.dp))
                                Text(
                                    text = profile.phone,
                                    color = BrandTextSecondary,
                                    fontSize = 12.5.sp
                                )
                            }
                            if (profile.email.isNotBlank()) {
                                Text(
                                    text = profile.email,
                                    color = BrandTextSecondary,
                                    fontSize = 12.sp
                                )
                            }
                            // The logged-in badge depends only on profile.isLoggedIn, not on
                            // whether name, phone or email are filled.
                            if (profile.isLoggedIn) {
                                Spacer(modifier = Modifier.height(2.dp))
                                Text(
                                    text = "✔ লগইন করা আছেন",
                                    color = SuccessGreen,
                                    fontSize = 11.5.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                            }
                        }
                        // Reloading all four buffers here drops any unsaved text left from an
                        // earlier cancelled dialog, so each time the dialog opens it starts from
                        // the profile as it is now.
                        IconButton(
                            onClick = {
                                nameInput = profile.name
                                phoneInput = profile.phone
                                emailInput = profile.email
                                addressInput = profile.address
                                showEditDialog = true
                            },
                            modifier = Modifier.testTag("edit_profile_button")
                        ) {
                            Icon(Icons.Filled.Edit, contentDescription = "প্রোফাইল এডিট করুন", tint = GoldPrimary)
                        }
                    }
                    // Login / register buttons, shown only when the user is not logged in
                    if (!profile.isLoggedIn) {
                        Spacer(modifier = Modifier.height(14.dp))
                        // The login and register buttons only call the caller's navigation
                        // callbacks. The note below them tells users they can order without
                        // logging in, and that logging in fills their details in next time.
                        Button(
                            onClick = onNavigateToLogin,
                            modifier = Modifier.fillMaxWidth().testTag("login_button"),
                            shape = RoundedCornerShape(8.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = GoldPrimary, contentColor = BrandWhite)
                        ) {
                            Text("লগইন করুন", fontWeight = FontWeight.Bold)
                        }
                        Spacer(modifier = Modifier.height(8.dp))
                        OutlinedButton(
                            onClick = onNavigateToRegister,
                            modifier = Modifier.fillMaxWidth().testTag("register_button"),
                            shape = RoundedCornerShape(8.dp)
                        ) {
                            Text("রেজিস্ট্রেশন করুন", fontWeight = FontWeight.Bold)
                        }
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            text = "লগইন না করেও আপনি অর্ডার করতে পারবেন — লগইন করলে আপনার তথ্য পরের বার নিজে থেকেই বসে যাবে।",
                            color = BrandTextSecondary,
                            fontSize = 11.sp,
                            lineHeight = 16.sp
                        )
                    }
                }
            }
            // The spacer sits inside the item, so it scrolls with the card and the gap goes away
            // with it.
            Spacer(modifier = Modifier.height(16.dp))
        }

        // Social links card, shown only when at least one link is available
        val whatsApp = whatsAppLink(storefront.phone)
        // When hasSocialLinks returns false, this item is never added to the list, so no empty
        // card or spacer is left behind. The WhatsApp link is built from the storefront phone once
        // per composition of the list content and reused by both the check and the row.
        if (hasSocialLinks(storefront.facebook, storefront.instagram, storefront.youtube, whatsApp)) {
            item {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    colors = CardDefaults.cardColors(containerColor = BrandWhite),
                    border = BorderStroke(1.dp, BrandBorder)
                ) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        Text(
                            text = "সোশ্যাল মিডিয়ায় আমাদের সাথে থাকুন",
                            color = BrandTextDark,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(
                            text = "নতুন কালেকশন ও অফারের খবর সবার আগে পান",
                            color = BrandTextSecondary,
                            fontSize = 11.5.sp
                        )
                        Spacer(modifier = Modifier.height(14.dp))
                        // SocialLinksRow gets the raw links and hands any chosen URL back through
                        // onOpenUrl. Opening a URL is left to viewModel.openExternalUrl rather
                        // than done in the UI.
                        SocialLinksRow(
                            facebook = storefront.facebook,
                            instagram = storefront.instagram,
                            youtube = storefront.youtube,
                            onOpenUrl = { viewModel.openExternalUrl(it) },
                            whatsappLink = whatsApp
                        )
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))
            }
        }

        // Grouped menu card
        item {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                colors = CardDefaults.cardColors(containerColor = BrandWhite),
                border = BorderStroke(1.dp, BrandBorder)
            ) {
                // Only vertical padding is set here; each AccountMenuItem adds its own 16 dp
                // horizontal padding so the whole row width stays clickable.
                Column(modifier = Modifier.padding(vertical = 4.dp)) {
                    AccountMenuItem(
                        icon = Icons.Filled.ShoppingBag,
                        title = "আমার অর্ডার",
                        subtitle = "অর্ডারের ইতিহাস ও অবস্থা দেখুন",
                        onClick = onNavigateToOrders,
                        tag = "menu_my_orders"
                    )
                    // Dividers are inset 16 dp on both sides to line up with the menu rows'
                    // horizontal padding instead of running edge to edge.
                    HorizontalDivider(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        thickness = 0.6.dp,
                        color = BrandBorder
                    )
                    AccountMenuItem(
                        icon = Icons.Filled.LocalShipping,
                        title = "অর্ডার ট্র্যাকিং",
                        subtitle = "রিয়েল-টাইমে অর্ডার অবস্থান ট্র্যাক করুন",
                        onClick = onNavigateToTracking,
                        tag = "menu_order_tracking"
                    )
                    HorizontalDivider(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        thickness = 0.6.dp,
                        color = BrandBorder
                    )
                    AccountMenuItem(
                        icon = Icons.Filled.Favorite,
                        title = "আমার উইশলিস্ট",
                        subtitle = "সংরক্ষিত পছন্দের থ্রি-পিস কালেকশন",
                        onClick = onNavigateToWishlist,
                        tag = "menu_wishlist"
                    )
                    HorizontalDivider(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        thickness = 0.6.dp,
                        color = BrandBorder
                    )
                    // The subtitle shows the storefront phone, or a generic contact prompt when it
                    // is blank. The click always calls viewModel.launchWhatsApp whatever the
                    // subtitle shows.
                    AccountMenuItem(
                        icon = Icons.Filled.Call,
                        title = "কাস্টমার সাপোর্ট ও WhatsApp",
                        subtitle = storefront.phone.ifBlank { "যোগাযোগ করুন" },
                        onClick = { viewModel.launchWhatsApp() },
                        tag = "menu_support"
                    )
                    HorizontalDivider(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        thickness = 0.6.dp,
                        color = BrandBorder
                    )
                    // One entry per storefront page
                    storefront.pages.forEach { page ->
                        AccountMenuItem(
                            icon = Icons.Filled.Policy,
                            title = page.title,
                            subtitle = "ওয়েবসাইট থেকে দেখুন",
                            onClick = { onOpenPage(page.title, page.slug) },
                            tag = "menu_page_${page.slug}"
                        )
                        // Every page row is followed by its own divider, so the pages stay
                        // separated from each other and from the logout row below them; a
                        // storefront with no pages adds no rows and no dividers.
                        HorizontalDivider(
                            modifier = Modifier.padding(horizontal = 16.dp),
                            thickness = 0.6.dp,
                            color = BrandBorder
                        )
                    }
                    // Logout is listed only when logged in. Passing ErrorRed as color turns both
                    // the title and, through AccountMenuItem's tint check, the icon red.
                    if (profile.isLoggedIn) {
                        AccountMenuItem(
                            icon = Icons.Filled.Logout,
                            title = "লগআউট",
                            subtitle = "বর্তমান সেশন সমাপ্ত করুন",
                            onClick = { viewModel.logout() },
                            color = ErrorRed,
                            tag = "menu_logout"
                        )
                    }
                }
            }
            // The larger 30 dp bottom spacer keeps the last menu row clear of the screen's bottom
            // edge when scrolled to the end.
            Spacer(modifier = Modifier.height(30.dp))
        }
    }

    // The dialog is composed outside the LazyColumn, so it shows as an overlay whatever the list's
    // scroll position.
    if (showEditDialog) {
        // Dismissing, whether by tapping outside or by the cancel button, only hides the dialog
        // and saves nothing. Saving trims all four buffers and passes profile.district and
        // profile.area back unchanged, because the dialog offers no fields for them. The dialog
        // then closes at once, without waiting for any result from updateProfile.
        AlertDialog(
            onDismissRequest = { showEditDialog = false },
            confirmButton = {
                Button(
                    onClick = {
                        viewModel.updateProfile(
                            nameInput.trim(),
                            phoneInput.trim(),
                            emailInput.trim(),
                            addressInput.trim(),
                            profile.district,
                            profile.area
                        )
                        showEditDialog = false
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = GoldPrimary)
                ) {
                    Text("সংরক্ষণ করুন", fontWeight = FontWeight.Bold)
                }
            },
            dismissButton = {
                OutlinedButton(onClick = { showEditDialog = false }) {
                    Text("বাতিল")
                }
            },
            title = { Text("প্রোফাইল এডিট করুন", fontWeight = FontWeight.Bold) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
                    // Name, phone and email use singleLine fields. No input type or format check
                    // is applied, so any text, including blank, is accepted and saved after
                    // trimming.
                    OutlinedTextField(
                        value = nameInput,
                        onValueChange = { nameInput = it },
                        label = { Text("পূর্ণ নাম (Full Name)") },
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = GoldPrimary)
                    )
                    OutlinedTextField(
                        value = phoneInput,
                        onValueChange = { phoneInput = it },
                        label = { Text("মোবাইল নম্বর (Phone)") },
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = GoldPrimary)
                    )
                    OutlinedTextField(
                        value = emailInput,
                        onValueChange = { emailInput = it },
                        label = { Text("ইমেইল (Email)") },
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = GoldPrimary)
                    )
                    // The address field is the only multi-line one, since delivery addresses can
                    // run over several lines.
                    OutlinedTextField(
                        value = addressInput,
                        onValueChange = { addressInput = it },
                        label = { Text("ঠিকানা (Delivery Address)") },
                        singleLine = false,
                        colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = GoldPrimary)
                    )
                }
            }
        )
    }
}

/**
 * One tappable menu row: a leading icon, a title and subtitle, and a trailing chevron. Callers
 * choose the title colour, and the test tag lets UI tests find each row.
 */
@Composable
private fun AccountMenuItem(
    icon: ImageVector,
    title: String,
    subtitle: String,
    onClick: () -> Unit,
    color: Color = BrandTextDark,
    tag: String = ""
) {
    // clickable comes before padding in the chain, so the padded area is part of the touch target
    // and the whole row, not just the text, reacts to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 14.dp)
            .testTag(tag),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon tint has only two cases: ErrorRed when the caller passes ErrorRed, and
        // GoldPrimary for any other colour. For example, logout passes ErrorRed and gets a red
        // icon, while every other row uses the default BrandTextDark title and a gold icon.
        Icon(
            icon,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = if (color == ErrorRed) ErrorRed else GoldPrimary
        )
        Spacer(modifier = Modifier.width(14.dp))
        // weight(1f) gives the text column all the width left after the 22 dp icon, the 14 dp
        // spacer and the chevron, which keeps the chevron on the row's trailing edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = title,
                color = color,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold
            )
            Text(
                text = subtitle,
                color = BrandTextSecondary,
                fontSize = 11.5.sp
            )
        }
        // The auto-mirrored arrow flips in right-to-left layouts, so it always points toward the
        // trailing edge.
        Icon(
            Icons.AutoMirrored.Filled.ArrowForwardIos,
            contentDescription = null,
            modifier = Modifier.size(13.dp),
            tint = BrandBorder
        )
    }
}
