/*
 * Exercises the product detail screen through Compose UI tests against the StoreRunner server.
 * Each test calls startApp, then opens a product with openFromShop, which relies on the shop tab
 * and the loaded product cards. It then taps tagged controls and checks either the screen or the
 * repository's cart. cartLines reduces the cart to (product id, size, quantity) triples, so the
 * assertions ignore the other CartItem fields. The last test stops the shared server to show that
 * a detail fetched once is served again from the cache.
 */
package com.example

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubs.host.StoreRunner

@RunWith(StoreRunner::class)
class ProductDetailTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /** Only in product 1's full description, not in the list's summary. */
    private val fullOnly = "হাতে করা বোতাম"

    /**
     * The shop tab is clicked first, so this can be called again while a detail page is open, as
     * two tests do. The scroll is needed because a card that is far down the lazy column is not
     * composed, and onNodeWithTag would not find it.
     */
    private fun openFromShop(id: Int) {
        rule.onNodeWithTag("nav_shop").performClick()
        rule.onNodeWithTag("shop_screen_lazy_column").performScrollToNode(hasTestTag("product_card_$id"))
        rule.onNodeWithTag("product_card_$id").performClick()
    }

    /**
     * Scrolls first so the click reaches controls that sit below the visible part of a scrolling
     * screen.
     */
    private fun tap(tag: String) = rule.onNodeWithTag(tag).performScrollTo().performClick()

    /**
     * Reads the repository's state rather than the cart screen, so what was stored is checked even
     * if the UI shows it differently.
     */
    private fun cartLines() = rule.repository.cartItems.value.map { Triple(it.product.id, it.selectedSize, it.quantity) }

    @Test
    fun openingProductShowsSummaryThenFullDescription() {
        rule.startApp()
        openFromShop(1)
        rule.onNodeWithTag("product_detail_screen").assertExists()
        rule.onNodeWithText("সুতি পাঞ্জাবি - সাদা").assertExists()
        // onFirst is used because this summary text may appear in more than one node.
        rule.onAllNodesWithText("নরম সুতি কাপড়ের সাদা পাঞ্জাবি, গরমে আরামদায়ক।").onFirst().assertExists()
        // The full description arrives after the summary, so the test has to wait for it rather
        // than assert at once.
        rule.waitForText(fullOnly, substring = true)
        rule.onNodeWithTag("detail_description").assertTextContains(fullOnly, substring = true)
    }

    @Test
    fun chosenVariantAndQuantityTwoReachCartAsOneLine() {
        rule.startApp()
        openFromShop(1)
        tap("variant_102")
        // The unmerged tree is needed because the icon's content description sits inside a
        // clickable node that merges its children.
        rule.onNodeWithContentDescription("বাড়ান", useUnmergedTree = true).performScrollTo().performClick()
        // One click takes the quantity from 1 to 2, and the screen shows it in Bengali digits.
        rule.onNodeWithTag("detail_quantity").assertTextEquals("২")
        tap("detail_add_to_cart")
        // Variant 102 stands for size L, so the chosen variant and the quantity of 2 must arrive
        // together as a single cart line.
        assertEquals(listOf(Triple(1, "L", 2)), cartLines())
    }

    @Test
    fun buyNowLandsOnCheckoutWithProductInCart() {
        rule.startApp()
        openFromShop(5)
        tap("detail_buy_now")
        rule.onNodeWithTag("checkout_screen_lazy_column").assertExists()
        // Buy now must put the product in the cart as well as navigate to checkout.
        assertEquals(listOf(5), rule.repository.cartItems.value.map { it.product.id })
    }

    @Test
    fun outOfStockChoicesCannotBeBought() {
        rule.startApp()
        // The silk saree is out of stock altogether.
        openFromShop(6)
        rule.onNodeWithTag("detail_add_to_cart").assertIsNotEnabled()
        rule.onNodeWithTag("detail_buy_now").assertIsNotEnabled()
        // Linen L is out of stock: clicking it keeps the default M; the quantity never drops below 1.
        openFromShop(3)
        tap("variant_302")
        rule.onNodeWithContentDescription("কমান", useUnmergedTree = true).performScrollTo().performClick()
        rule.onNodeWithTag("detail_quantity").assertTextEquals("১")
        tap("detail_add_to_cart")
        assertEquals(listOf(Triple(3, "M", 1)), cartLines())
    }

    @Test
    fun productPageFallsBackToCachedDetailWhenStoreIsDown() {
        rule.startApp()
        openFromShop(1)
        // Waiting for the full text makes sure the detail was fetched, and so could be cached,
        // before the server goes down.
        rule.waitForText(fullOnly, substring = true)
        StoreRunner.store.stop()
        openFromShop(1)
        rule.onNodeWithText("সুতি পাঞ্জাবি - সাদা").assertExists()
        rule.waitForText(fullOnly, substring = true)
    }
}
