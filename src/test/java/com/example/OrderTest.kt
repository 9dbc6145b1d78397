/*
 * Walks checkout from the cart to a placed order and checks what reaches the store held by
 * StoreRunner, then the order list and tracking screens that read it back. Fields and buttons sit
 * in the checkout lazy column, so show scrolls to a tag before click or type acts on it. Form
 * validation is checked field by field. Refused or unsent orders must leave both the cart and the
 * store's order list as they were.
 */
package com.example

import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubs.host.StoreRunner

@RunWith(StoreRunner::class)
class OrderTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * A getter, so the current StoreRunner.store is read on each use.
     */
    private val store get() = StoreRunner.store
    private fun node(tag: String) = rule.onNodeWithTag(tag)
    private val checkout = "checkout_screen_lazy_column"
    private val outside = "ঢাকার বাইরে (২–৩ দিন)"
    private val confirm = "confirm_order_button"

    /**
     * Adds one unit with the free size and as-pictured colour, on the UI thread.
     */
    private fun addToCart(id: Int) = rule.runOnUiThread {
        rule.repository.addToCart(rule.repository.products.value.first { it.id == id }, 1, "ফ্রি সাইজ / আনস্টিচড", "ছবিতে যেমন")
    }

    /** Opens checkout with product [id] in the cart (5: ৳2,200; 6: out of stock). */
    private fun openCheckout(id: Int = 5) {
        rule.startApp()
        addToCart(id)
        node("nav_cart").performClick()
        node("cart_checkout_button").performClick()
    }

    private fun show(list: String, tag: String) = node(list).performScrollToNode(hasTestTag(tag))

    private fun click(list: String, tag: String) = show(list, tag).also { node(tag).performClick() }

    private fun type(tag: String, text: String) = show(checkout, tag).also { node(tag).performTextInput(text) }

    private fun fillForm() {
        // Valid data for all four required fields, with an 11-digit phone number.
        type("input_fullname", "রহিম"); type("input_phone", "01711111111")
        type("input_address", "বাড়ি ১২"); type("input_district", "খুলনা")
    }

    private fun outsideDhaka() {
        // The outside-Dhaka option has no tag, so it is found by its label text.
        node(checkout).performScrollToNode(hasText(outside))
        rule.onNodeWithText(outside).performClick()
    }

    /** Orders product 5 outside Dhaka by bKash; returns what the store received. */
    private fun placeOrder(): stubs.store.OrderRecord {
        openCheckout()
        fillForm()
        outsideDhaka()
        click(checkout, "payment_method_1")
        click(checkout, confirm)
        rule.waitForText("আপনার অর্ডার সফল হয়েছে!")
        // single fails unless exactly one order reached the store.
        return store.orders.single()
    }

    private fun openAccountMenu(tag: String) {
        node("nav_account").performClick()
        click("account_screen_lazy_column", tag)
    }

    /**
     * Passes only if no request path sent to the store contains "orders".
     */
    private fun assertNoOrderSent() = assertTrue(store.requests.none { "orders" in it })

    @Test
    fun checkoutWithoutNameShowsNameMessageAndPlacesNothing() {
        openCheckout()
        // An empty form fails on the name first and sends nothing.
        click(checkout, confirm)
        rule.waitForText("অনুগ্রহ করে আপনার নাম লিখুন।")
        assertNoOrderSent()
    }

    @Test
    fun filledCheckoutPlacesOrderShowsStoreNumberAndEmptiesCart() {
        val order = placeOrder()
        // The store records the zone and payment method the form selected. The success screen
        // shows the store's order number, and the cart ends up empty.
        assertEquals("outside_dhaka", order.shippingArea)
        assertEquals("বিকাশ (bKash)", order.paymentMethod)
        node("order_success_number").assertTextEquals("অর্ডার নম্বর: #${order.orderNumber}")
        // ৳2,200 plus ৳120 for outside Dhaka gives ৳2,320.
        node("order_success_total").assertTextEquals("৳২,৩২০")
        assertTrue(rule.repository.cartItems.value.isEmpty())
    }

    @Test
    fun myOrdersListsPlacedOrder() {
        val order = placeOrder()
        openAccountMenu("menu_my_orders")
        // The card shows the number, the status pending and the same ৳2,320 total. Tapping it
        // opens tracking.
        node("order_card_${order.orderNumber}").assertTextContains("অর্ডার #${order.orderNumber}")
            .assertTextContains("pending").assertTextContains("মোট: ৳২,৩২০")
        node("order_card_${order.orderNumber}").performClick()
        node("tracking_result").assertExists()
    }

    @Test
    fun trackingPlacedOrderShowsItsSteps() {
        val order = placeOrder()
        // The success screen's track button shows the tracking result with the order number and
        // all four steps.
        click("order_success_lazy_column", "track_order_button")
        listOf("অর্ডার #${order.orderNumber}", "অর্ডার গ্রহণ করা হয়েছে", "অর্ডার নিশ্চিত হয়েছে", "পাঠানো হয়েছে", "ডেলিভারি সম্পন্ন")
            .forEach { rule.onNode(hasText(it) and hasAnyAncestor(hasTestTag("tracking_result"))).assertExists() }
    }

    @Test
    fun unknownOrderIdShowsNotFound() {
        rule.startApp()
        openAccountMenu("menu_order_tracking")
        // An id the store does not know gives the not-found text quoting that id.
        node("tracking_order_id_input").performTextInput("RK-9999")
        node("tracking_search_button").performClick()
        node("tracking_not_found").assertTextEquals("“RK-9999” আইডির কোনো অর্ডার পাওয়া যায়নি।")
    }

    @Test
    fun checkoutAsksForValidPhoneThenAddressThenDistrict() {
        openCheckout()
        // 0171111111 has 10 digits and is refused. Typing 1 later appends to it, making 11 digits,
        // so the checks move on to the empty address and then the district.
        type("input_fullname", "রহিম"); type("input_phone", "0171111111")
        click(checkout, confirm)
        rule.waitForText("অনুগ্রহ করে ১১ ডিজিটের সঠিক মোবাইল নম্বর লিখুন।")
        type("input_phone", "1")
        click(checkout, confirm)
        rule.waitForText("অনুগ্রহ করে পূর্ণ ডেলিভারি ঠিকানা লিখুন।")
        type("input_address", "বাড়ি ১২")
        click(checkout, confirm)
        rule.waitForText("অনুগ্রহ করে আপনার জেলা লিখুন।")
        assertNoOrderSent()
    }

    @Test
    fun deliveryChargeFollowsZoneAndFreeShippingThreshold() {
        openCheckout()
        // The confirm button's label carries the order total.
        fun total(price: String) = show(checkout, confirm).also {
            node(confirm).assertTextEquals("অর্ডার নিশ্চিত করুন  •  $price")
        }
        total("৳২,২৬০") // inside Dhaka: 60
        addToCart(4) // ৳8,700 passes the store's ৳5,000 threshold
        // Product 4 lifts the subtotal to ৳8,700, so delivery is free and the total equals the
        // subtotal.
        total("৳৮,৭০০")
        rule.onNodeWithText("ফ্রি (৳০)").assertExists()
    }

    @Test
    fun refusedOrUnsentOrderShowsMessageAndKeepsCart() {
        // Product 6 is out of stock, so the store refuses it with a message naming the product.
        // Stopping the store then makes the send fail. In both cases the one cart line stays and
        // the store holds no order.
        openCheckout(6)
        fillForm()
        click(checkout, confirm)
        rule.waitForText("${rule.repository.products.value.first { it.id == 6 }.name} is out of stock.")
        store.stop()
        click(checkout, confirm)
        rule.waitForText("অর্ডার পাঠানো যায়নি। আবার চেষ্টা করুন।")
        assertEquals(1, rule.repository.cartItems.value.size)
        assertTrue(store.orders.isEmpty())
    }
}
