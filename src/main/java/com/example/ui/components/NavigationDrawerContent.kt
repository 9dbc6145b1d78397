/*
 * Builds the content of a side drawer menu as one fixed-width column that scrolls vertically, with
 * a gold header, main links, categories, utility links, policy pages, a hotline card and a social
 * row. Every tappable entry runs its own callback first and then onCloseDrawer, so the drawer
 * closes after each navigation. Sections depend on their inputs: categories appear only when the
 * list is non-empty, the hotline only when phone is non-blank, and the social block only when
 * hasSocialLinks returns true. The two private helpers at the end draw the rows so that all links
 * share the same look.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Policy
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.CategoryItem
import com.example.data.model.PolicyPageSummary
import com.example.ui.theme.brandBorder
import com.example.ui.theme.brandTextDark
import com.example.ui.theme.brandTextSecondary
import com.example.ui.theme.brandWhite
import com.example.ui.theme.goldLight
import com.example.ui.theme.goldPrimary

/**
 * NavigationDrawerContent — side drawer for main menu navigation.
 * 
 * Sections:
 * - Brand header with tagline and close button
 * - Home and all-products links
 * - Categories
 * - Order tracking and account links
 * - Policy pages
 * - Hotline contact
 * - Social links
 * 
 * Width: fixed 300dp
 */
@Composable
fun NavigationDrawerContent(
    categories: List<CategoryItem>,
    brandName: String,
    tagline: String,
    phone: String,
    pages: List<PolicyPageSummary>,
    onCloseDrawer: () -> Unit,
    onNavigateToTab: (Int) -> Unit,
    onSelectCategory: (String) -> Unit,
    onTrackOrder: () -> Unit,
    onCallHotline: () -> Unit,
    onOpenPage: (String, String) -> Unit,
    facebookUrl: String = "",
    instagramUrl: String = "",
    youtubeUrl: String = "",
    onSocialLinkClick: (String) -> Unit = {},
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes before the fixed size in the chain, so any size constraint it
    // sets limits the 300dp width. verticalScroll lets long category or page lists scroll instead
    // of being clipped. The test tag lets UI tests find the drawer.
    Column(
        modifier = modifier
            .fillMaxHeight()
            .width(300.dp)
            .background(brandWhite)
            .verticalScroll(rememberScrollState())
            .testTag("navigation_drawer_content")
    ) {
        // ─── Header (Gold Banner) ───
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(goldPrimary)
                .padding(horizontal = 16.dp, vertical = 20.dp)
        ) {
            Column {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // ifBlank shows "Demo Store" when brandName is empty or only whitespace, so
                    // the header never renders without a title.
                    Text(
                        text = brandName.ifBlank { "Demo Store" },
                        color = brandWhite,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 1.sp
                    )
                    // The close button only calls onCloseDrawer and triggers no navigation.
                    IconButton(
                        onClick = onCloseDrawer,
                        content = {
                            Icon(
                                imageVector = Icons.Default.Close,
                                contentDescription = "Close Drawer",
                                tint = brandWhite
                            )
                        }
                    )
                }
                // The spacer sits inside the check, so a blank tagline leaves no empty 8dp gap
                // under the title.
                if (tagline.isNotBlank()) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = tagline,
                        color = brandWhite,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        // ─── Main Pages ───
        DrawerLinkItem(
            vector = Icons.Default.Home,
            label = "হোম",
            onClick = {
                onNavigateToTab(0)
                onCloseDrawer()
            }
        )
        // Tab indices are hard-coded here: 0 for home and 1 for all products. They must match the
        // tab order that the onNavigateToTab handler uses.
        DrawerLinkItem(
            vector = Icons.Default.ShoppingBag,
            label = "সব পণ্য",
            onClick = {
                onNavigateToTab(1)
                onCloseDrawer()
            }
        )

        // The divider, the heading and the items are all skipped for an empty list, so a heading
        // never appears with nothing under it.
        if (categories.isNotEmpty()) {
            Spacer(modifier = Modifier.height(6.dp))
            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), thickness = 0.8.dp, color = brandBorder)
            Spacer(modifier = Modifier.height(6.dp))

            Text(
                text = "ক্যাটাগরি সমূহ",
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
                color = goldPrimary,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )

            // The tap passes the category slug, not the displayed name, to onSelectCategory. The
            // bullet is added only to the label.
            categories.forEach { category ->
                DrawerSubLinkItem(
                    label = "• ${category.name}",
                    onClick = {
                        onSelectCategory(category.slug)
                        onCloseDrawer()
                    }
                )
            }
        }

        // This divider is drawn whether or not categories were shown, so the utility links are
        // always set apart from the main links.
        Spacer(modifier = Modifier.height(6.dp))
        HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), thickness = 0.8.dp, color = brandBorder)
        Spacer(modifier = Modifier.height(6.dp))

        // ─── Other Utilities ───
        DrawerLinkItem(
            vector = Icons.Default.LocalShipping,
            label = "অর্ডার ট্র্যাকিং",
            onClick = {
                onTrackOrder()
                onCloseDrawer()
            }
        )
        // The account link goes to tab index 4. The drawer never passes indices 2 or 3.
        DrawerLinkItem(
            vector = Icons.Default.Person,
            label = "আমার অ্যাকাউন্ট",
            onClick = {
                onNavigateToTab(4)
                onCloseDrawer()
            }
        )

        // Policy pages keep the list order. onOpenPage receives the title first and the slug
        // second, for example ("Returns", "returns"). An empty list draws nothing.
        pages.forEach { summary ->
            DrawerLinkItem(
                vector = Icons.Default.Policy,
                label = summary.title,
                onClick = {
                    onOpenPage(summary.title, summary.slug)
                    onCloseDrawer()
                }
            )
        }

        if (phone.isNotBlank()) {
            Spacer(modifier = Modifier.height(16.dp))
            // Modifier order matters here. The outer horizontal padding comes before the
            // background and clickable, so the margin is neither gold nor tappable. The 14dp
            // padding comes after them, so it lies inside both the rounded card and its touch
            // area.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .background(goldLight, RoundedCornerShape(8.dp))
                    .clickable {
                        // This calls the hotline first and then closes the drawer, in the same
                        // order as the other entries.
                        onCallHotline()
                        onCloseDrawer()
                    }
                    .padding(14.dp)
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon has no content description because the text beside it already names
                    // the action.
                    Icon(
                        imageVector = Icons.Default.Call,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = goldPrimary
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    Column {
                        Text(
                            text = "হটলাইন সহায়তা",
                            color = brandTextSecondary,
                            fontSize = 11.5.sp
                        )
                        Text(
                            text = phone,
                            color = goldPrimary,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }

        // ─── Social Connect Section ───
        val hasAnySocial = hasSocialLinks(facebookUrl, instagramUrl, youtubeUrl, whatsAppLink(phone))
        // The WhatsApp link derived from phone counts toward showing this section, alongside the
        // three URLs. whatsAppLink(phone) is evaluated once for this check and again for the row
        // below.
        if (hasAnySocial) {
            Spacer(modifier = Modifier.height(18.dp))
            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), thickness = 0.8.dp, color = brandBorder)
            Spacer(modifier = Modifier.height(14.dp))
            Text(
                text = "আমাদের সাথে থাকুন",
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp),
                color = goldPrimary,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            // Each social tap forwards the chosen URL to onSocialLinkClick and then closes the
            // drawer, the same as the other links.
            SocialLinksRow(
                facebook = facebookUrl,
                instagram = instagramUrl,
                youtube = youtubeUrl,
                onOpenUrl = { url ->
                    onSocialLinkClick(url)
                    onCloseDrawer()
                },
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                whatsappLink = whatsAppLink(phone)
            )
        }

        // The trailing 30dp leaves room below the last item when the column is scrolled to the
        // end.
        Spacer(modifier = Modifier.height(30.dp))
    }
}

/**
 * Draws one icon-and-label drawer row. clickable comes before padding in the chain, so the whole
 * padded full-width row is the tap target. The icon is decorative because the label carries the
 * meaning.
 */
@Composable
private fun DrawerLinkItem(
    vector: ImageVector,
    label: String,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = vector,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = brandTextDark
        )
        Spacer(modifier = Modifier.width(14.dp))
        Text(
            text = label,
            color = brandTextDark,
            fontSize = 13.5.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * Draws a text-only row used for category entries. Its 24dp horizontal inset, against 16dp in
 * DrawerLinkItem, makes these entries look nested under their heading. As in DrawerLinkItem,
 * clickable comes before padding, so the padded area also responds to taps.
 */
@Composable
private fun DrawerSubLinkItem(
    label: String,
    onClick: () -> Unit
) {
    Text(
        text = label,
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 24.dp, vertical = 8.dp),
        color = brandTextDark,
        fontSize = 13.sp
    )
}
