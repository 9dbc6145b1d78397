/*
 * Draws the centred top bar: the store logo or a custom title in the middle, a menu or back button
 * on the left, and search on the right. It only forwards taps to the callbacks passed in and keeps
 * no state. The caller picks the mode through customTitle and showBackButton.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.example.R
import com.example.ui.theme.brandTextDark
import com.example.ui.theme.brandWhite
import com.example.ui.theme.notoSansBengaliFontFamily

/**
 * The app's top bar. A non-null customTitle replaces the store logo; the bundled logo shows while
 * the remote one loads, when it fails and when logoUrl is blank. Off the main tabs the back button
 * takes the menu button's place.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppTopBar(
    onOpenDrawer: () -> Unit,
    onOpenSearch: () -> Unit,
    showBackButton: Boolean,
    onBackPress: () -> Unit,
    customTitle: String?,
    logoUrl: String,
    modifier: Modifier = Modifier
) {
    // Read once and reused as placeholder, error and fallback image.
    val bundledLogo = painterResource(R.drawable.raika_brand_logo)
    CenterAlignedTopAppBar(
        title = {
            if (customTitle != null) {
                Text(
                    text = customTitle,
                    color = brandTextDark,
                    fontFamily = notoSansBengaliFontFamily,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            } else {
                // A blank logoUrl becomes null, so the fallback shows and no request is made; the
                // size caps keep a wide or tall logo within 36 by 160 dp.
                AsyncImage(
                    model = logoUrl.ifBlank { null },
                    contentDescription = "Raika Fashion",
                    modifier = Modifier
                        .height(36.dp)
                        .widthIn(max = 160.dp)
                        .testTag("app_top_bar_logo"),
                    placeholder = bundledLogo,
                    error = bundledLogo,
                    fallback = bundledLogo,
                    contentScale = ContentScale.Fit
                )
            }
        },
        modifier = modifier.testTag("app_top_bar"),
        navigationIcon = {
            if (showBackButton) {
                // Only one of back or menu is shown, chosen by showBackButton alone.
                IconButton(onClick = onBackPress, content = ComposableSingletonsAppTopBar.backIcon)
            } else {
                IconButton(onClick = onOpenDrawer, content = ComposableSingletonsAppTopBar.menuIcon)
            }
        },
        actions = {
            IconButton(onClick = onOpenSearch, content = ComposableSingletonsAppTopBar.searchIcon)
        },
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = brandWhite)
    )
}
