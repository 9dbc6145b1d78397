/*
 * Tests account flows end to end: registration, login with a wrong and then a right password,
 * logout, and a profile edit that survives a restart. Each test drives the Compose UI of
 * MainActivity by test tag and then checks both the screen and StoreRunner.store, whose users and
 * authTokens lists and stop() call the tests use. Waits on texts cover replies that arrive
 * asynchronously.
 */
package com.example

import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.example.data.repository.RaikaRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubs.host.StoreRunner

@RunWith(StoreRunner::class)
class AuthTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * A getter, so each access reads the store StoreRunner currently holds.
     */
    private val store get() = StoreRunner.store
    private fun node(tag: String) = rule.onNodeWithTag(tag)
    private val loggedIn = "✔ লগইন করা আছেন"

    private fun openAccount() {
        rule.startApp()
        node("nav_account").performClick()
    }

    private fun type(tag: String, text: String) = node(tag).performTextInput(text)

    /**
     * Scrolls first because submit buttons can sit below the visible form.
     */
    private fun submit(tag: String) = node(tag).performScrollTo().performClick()

    /**
     * The default confirmation matches the password; any other value produces the store's mismatch
     * error.
     */
    private fun register(confirmation: String = "secret123") {
        openAccount()
        node("register_button").performClick()
        type("register_name_input", "করিম"); type("register_email_input", "karim@example.com")
        type("register_phone_input", "01722222222"); type("register_password_input", "secret123")
        type("register_password_confirm_input", confirmation)
        submit("register_submit_button")
    }

    @Test
    fun registeringLandsOnAccountTabLoggedInWithName() {
        register()
        rule.waitForText(loggedIn)
        rule.onNodeWithText("করিম").assertExists()
        // single() fails on zero or several users, so exactly one account was created.
        assertEquals("karim@example.com", store.users.single().email)
    }

    @Test
    fun wrongPasswordShowsStoreMessageAndStaysLoggedOutUntilRightOne() {
        openAccount()
        // Creates the account directly and then logs out, so the login form starts logged out with
        // a known user.
        runBlocking { rule.repository.register("করিম", "karim@example.com", "", "secret123", "secret123") }
        rule.runOnUiThread { rule.repository.logout() }
        node("login_button").performClick()
        type("login_email_input", "karim@example.com"); type("login_password_input", "wrong-pass")
        submit("login_submit_button")
        rule.waitForText("These credentials do not match our records.")
        assertFalse(rule.repository.userProfile.value.isLoggedIn)
        // performTextInput appends, so the wrong password is cleared before typing the right one.
        node("login_password_input").performTextClearance()
        type("login_password_input", "secret123")
        submit("login_submit_button")
        rule.waitForText(loggedIn)
    }

    @Test
    fun logoutReturnsAccountToLoggedOutState() {
        register()
        rule.waitForText(loggedIn)
        // Lazy items off screen may not be composed yet, so the list is scrolled until the logout
        // item exists.
        node("account_screen_lazy_column").performScrollToNode(hasTestTag("menu_logout"))
        node("menu_logout").performScrollTo().performClick()
        node("account_screen_lazy_column").performScrollToIndex(0)
        node("login_button").assertExists()
        rule.onNodeWithText(loggedIn).assertDoesNotExist()
        // Token removal is checked with a wait of up to 5000 ms rather than at once.
        rule.waitUntil(5_000) { store.authTokens.isEmpty() }
    }

    @Test
    fun editedProfileIsKeptAfterRestartAndPrefillsCheckout() {
        openAccount()
        node("edit_profile_button").performClick()
        rule.onNodeWithText("পূর্ণ নাম (Full Name)").performTextInput("সালমা")
        rule.onNodeWithText("মোবাইল নম্বর (Phone)").performTextInput("01733333333")
        rule.onNodeWithText("ঠিকানা (Delivery Address)").performTextInput("রোড ৫")
        rule.onNodeWithText("সংরক্ষণ করুন").performClick()
        // Restart: a new repository (made first, as RaikaApplication does) under a new view model.
        rule.runOnUiThread { rule.activity.viewModelStore.clear() }
        // Clears the repository singleton by reflection so getInstance builds a fresh one that
        // must read the saved profile.
        RaikaRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        RaikaRepository.getInstance(rule.activity.application)
        rule.activityRule.scenario.recreate()
        rule.startApp()
        rule.runOnUiThread {
            // Product 5 is put in the cart so that checkout is reachable.
            rule.repository.addToCart(rule.repository.products.value.first { it.id == 5 }, 1, "ফ্রি সাইজ / আনস্টিচড", "ছবিতে যেমন")
        }
        node("nav_cart").performClick()
        node("cart_checkout_button").performClick()
        node("input_fullname").assertTextContains("সালমা")
        node("input_phone").assertTextContains("01733333333")
        node("input_address").assertTextContains("রোড ৫")
    }

    @Test
    fun refusedOrUnsentRegistrationShowsMessageAndStaysLoggedOut() {
        register(confirmation = "secret999")
        rule.waitForText("The password field confirmation does not match.")
        // After the store stops, a resubmit gets no reply and must show the generic local failure
        // message instead.
        store.stop()
        submit("register_submit_button")
        rule.waitForText("অ্যাকাউন্ট তৈরি করা যায়নি।")
        assertFalse(rule.repository.userProfile.value.isLoggedIn)
        assertTrue(store.users.isEmpty())
    }
}
