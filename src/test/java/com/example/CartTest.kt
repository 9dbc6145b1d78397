/*
 * Drives the cart tab of MainActivity through Compose test nodes. Each test fills the cart
 * straight through the repository, switches to the cart tab, then checks line texts, totals and
 * the bottom-bar badge as quantities change. Cart lines are found by tags built from a line key of
 * product id, size and colour joined by '|', so the key strings below must match the values passed
 * to addToCart.
 */
package com.example

import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onChild
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasTestTag
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubs.host.StoreRunner

@RunWith(StoreRunner::class)
class CartTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Line key for product 5 with the size and colour used in openCart. Tags such as cart_item_,
     * cart_quantity_, cart_increase_ and cart_remove_ append it.
     */
    private val tant = "5|ফ্রি সাইজ / আনস্টিচড|ছবিতে যেমন"
    private val panjabiM = "1|M|ছবিতে যেমন"

    /** Starts the app with product 5 (৳2,200) and, if asked, two M cotton panjabis (৳1,450) in the cart, on the cart tab. */
    private fun openCart(withPanjabi: Boolean = false) {
        rule.startApp()
        // Repository changes run on the UI thread, and seeding the cart here means no
        // product-screen taps are needed.
        rule.runOnUiThread {
            val products = rule.repository.products.value
            rule.repository.addToCart(products.first { it.id == 5 }, 1, "ফ্রি সাইজ / আনস্টিচড", "ছবিতে যেমন")
            if (withPanjabi) rule.repository.addToCart(products.first { it.id == 1 }, 2, "M", "ছবিতে যেমন")
        }
        rule.onNodeWithTag("nav_cart").performClick()
    }

    private fun assertBadge(count: String) =
        rule.onNodeWithTag("cart_badge", useUnmergedTree = true).onChild().assertTextEquals(count)

    @Test
    fun cartListsAddedLinesWithSubtotal() {
        openCart(withPanjabi = true)
        rule.onNodeWithText("টাঙ্গাইল তাঁতের শাড়ি").assertExists()
        // The panjabi line is scrolled into view first because the lazy column composes only the
        // rows on screen, and the asserts below need its nodes.
        rule.onNodeWithTag("cart_lazy_column").performScrollToNode(hasTestTag("cart_item_$panjabiM"))
        rule.onNodeWithText("সুতি পাঞ্জাবি - সাদা").assertExists()
        rule.onNodeWithText("সাইজ: M").assertExists()
        // The line total is quantity times unit price: 2 × ৳1,450 = ৳2,900, shown in Bengali
        // digits.
        rule.onNodeWithTag("cart_line_total_$panjabiM").assertTextEquals("৳২,৯০০")
        rule.onNodeWithText("সাবটোটাল (৩টি পণ্য)").assertExists()
        // The subtotal sums the lines: ৳2,200 + ৳2,900 = ৳5,100. The label counts 3 units, not 2
        // lines, and the badge shows the same 3.
        rule.onNodeWithTag("cart_subtotal").assertTextEquals("৳৫,১০০")
        assertBadge("3")
    }

    @Test
    fun plusAndMinusChangeQuantitySubtotalAndBadge() {
        openCart()
        // Two taps take the line from 1 to 3 units, so the subtotal becomes 3 × ৳2,200 = ৳6,600.
        rule.onNodeWithTag("cart_increase_$tant").performClick()
        rule.onNodeWithTag("cart_increase_$tant").performClick()
        rule.onNodeWithTag("cart_quantity_$tant").assertTextEquals("৩")
        rule.onNodeWithTag("cart_subtotal").assertTextEquals("৳৬,৬০০")
        assertBadge("3")
        // One minus brings it to 2 units: line total and subtotal are both ৳4,400, and the badge
        // shows 2.
        rule.onNodeWithTag("cart_decrease_$tant").performClick()
        rule.onNodeWithTag("cart_line_total_$tant").assertTextEquals("৳৪,৪০০")
        rule.onNodeWithTag("cart_subtotal").assertTextEquals("৳৪,৪০০")
        assertBadge("2")
        // Below 1 the line goes.
        rule.onNodeWithTag("cart_decrease_$tant").performClick()
        // The first tap left 1 unit. This one would go to 0, which drops the line, empties the
        // cart and removes the badge node altogether.
        rule.onNodeWithTag("cart_decrease_$tant").performClick()
        rule.onNodeWithText("আপনার কার্ট খালি").assertExists()
        rule.onNodeWithTag("cart_badge", useUnmergedTree = true).assertDoesNotExist()
    }

    @Test
    fun removeDropsLineWithMessage() {
        openCart(withPanjabi = true)
        // Removing the sari leaves only the panjabi line, so the subtotal and badge fall to ৳2,900
        // and 2. The confirmation text is waited for before the asserts.
        rule.onNodeWithTag("cart_remove_$tant").performClick()
        rule.waitForText("পণ্যটি কার্ট থেকে সরানো হয়েছে")
        rule.onNodeWithTag("cart_item_$tant").assertDoesNotExist()
        rule.onNodeWithTag("cart_subtotal").assertTextEquals("৳২,৯০০")
        assertBadge("2")
    }

    @Test
    fun emptyCartStartShoppingOpensShop() {
        // Nothing is in the cart, so the cart tab shows its empty state and a start-shopping
        // button, which leads to the shop list.
        rule.startApp()
        rule.onNodeWithTag("nav_cart").performClick()
        rule.onNodeWithText("আপনার কার্ট খালি").assertExists()
        rule.onNodeWithTag("cart_start_shopping").performClick()
        rule.onNodeWithTag("shop_screen_lazy_column").assertExists()
    }

    @Test
    fun checkoutButtonOpensCheckout() {
        openCart()
        rule.onNodeWithTag("cart_checkout_button").performClick()
        rule.onNodeWithTag("checkout_screen_lazy_column").assertExists()
        rule.onNodeWithText("চেকআউট").assertExists()
    }

    @Test
    fun tappingCartLineOpensItsProduct() {
        openCart()
        rule.onNodeWithText("টাঙ্গাইল তাঁতের শাড়ি").performClick()
        rule.onNodeWithTag("product_detail_screen").assertExists()
    }
}
