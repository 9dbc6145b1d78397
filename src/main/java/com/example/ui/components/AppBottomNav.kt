/*
 * Draws a five-tab bottom bar for the Bengali storefront, each tab with a filled icon when
 * selected and an outlined one otherwise. The caller owns the selected tab: AppBottomNav only
 * reports taps through onTabSelect and highlights whatever index currentTab holds. The cart tab
 * shows a count badge.
 */
package com.example.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material.icons.outlined.Category
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.ShoppingCart
import androidx.compose.material.icons.outlined.Storefront
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.sp

import com.example.ui.theme.brandTextSecondary
import com.example.ui.theme.brandWhite
import com.example.ui.theme.goldLight
import com.example.ui.theme.goldPrimary
import com.example.ui.theme.notoSansBengaliFontFamily

/**
 * The tabs in the order RaikaApp switches on them: a tab's index is its tab number.
 */
private val bottomNavItems = listOf(
    NavItem("হোম", Icons.Filled.Home, Icons.Outlined.Home, "nav_home"),
    NavItem("শপ", Icons.Filled.Storefront, Icons.Outlined.Storefront, "nav_shop"),
    NavItem("ক্যাটাগরি", Icons.Filled.Category, Icons.Outlined.Category, "nav_categories"),
    NavItem("কার্ট", Icons.Filled.ShoppingCart, Icons.Outlined.ShoppingCart, "nav_cart"),
    NavItem("অ্যাকাউন্ট", Icons.Filled.Person, Icons.Outlined.Person, "nav_account")
)

/**
 * Must stay equal to the cart's position in bottomNavItems, or the badge lands on another tab.
 */
private const val CART_TAB = 3

/**
 * Bottom navigation with five tabs. The cart tab carries a badge with cartCount while it is above
 * zero.
 */
@Composable
fun AppBottomNav(
    currentTab: Int,
    cartCount: Int,
    onTabSelect: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // Tagged, like each tab and the badge, so UI tests can find it.
    NavigationBar(
        modifier = modifier.testTag("app_bottom_nav"),
        containerColor = brandWhite
    ) {
        // The list index is passed to onTabSelect and compared with currentTab, so reordering the
        // list changes what each tab number means.
        bottomNavItems.forEachIndexed { index, item ->
            val selected = currentTab == index
            NavigationBarItem(
                selected = selected,
                onClick = { onTabSelect(index) },
                icon = {
                    val icon = if (selected) item.selectedIcon else item.unselectedIcon
                    if (index == CART_TAB && cartCount > 0) {
                        // A count of 0 or less shows no badge at all, not a badge with 0.
                        BadgedBox(
                            badge = {
                                Badge(modifier = Modifier.testTag("cart_badge")) {
                                    // The full number is shown, with no cap.
                                    Text(text = cartCount.toString())
                                }
                            }
                        ) {
                            // No content description here or below, since the visible label names
                            // the tab.
                            Icon(imageVector = icon, contentDescription = null)
                        }
                    } else {
                        Icon(imageVector = icon, contentDescription = null)
                    }
                },
                label = {
                    Text(
                        text = item.title,
                        fontFamily = notoSansBengaliFontFamily,
                        fontSize = 11.sp
                    )
                },
                modifier = Modifier.testTag(item.testTag),
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = goldPrimary,
                    selectedTextColor = goldPrimary,
                    indicatorColor = goldLight,
                    unselectedIconColor = brandTextSecondary,
                    unselectedTextColor = brandTextSecondary
                )
            )
        }
    }
}
