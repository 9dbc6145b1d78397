/*
 * Exercises the app shell and home screen of MainActivity: storefront sections, the hero slider,
 * the bottom bar and back navigation, store pages opened from footer, drawer and account menu, and
 * buttons that leave the app through view intents. Home sections live in one lazy column, so
 * showOnHome scrolls the column to a node before asserting that it is displayed. Intents are read
 * from Robolectric's record of started activities. One test needs the store stopped before the
 * activity starts, and a JUnit watcher ordered ahead of the compose rule arranges that.
 */
package com.example

import android.content.Intent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestWatcher
import org.junit.runner.Description
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.host.StoreRunner

@RunWith(StoreRunner::class)
class HomeFrameTest {
    // Outer rule, before the activity starts: the test named here starts with the store down, before the first load.
    @get:Rule(order = 0)
    val beforeLaunch = object : TestWatcher() {
        // starting runs before the order-1 rule launches MainActivity, so the app's first load
        // already finds the store stopped.
        override fun starting(description: Description) {
            if (description.methodName == "whatsAppButtonShowsMessageWhenStoreHasNoNumber") {
                StoreRunner.store.stop()
            }
        }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so each use looks the node up again in the current tree.
     */
    private val home get() = rule.onNodeWithTag("home_screen_lazy_column")
    // The last view intent started (the app's notification permission request comes first).
    private fun startedView(): Intent? {
        // Idles first so the click's intent is recorded. generateSequence drains the record until
        // it returns null, so each call sees only activities started since the previous call.
        rule.waitForIdle()
        return generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
            .lastOrNull { it.action == Intent.ACTION_VIEW }
    }

    private fun showOnHome(matcher: SemanticsMatcher) {
        // Scrolling the lazy column composes the target, and performScrollTo then brings it fully
        // into view so assertIsDisplayed holds.
        home.performScrollToNode(matcher)
        rule.onNode(matcher).performScrollTo().assertIsDisplayed()
    }

    private fun tag(tag: String) = rule.onNodeWithTag(tag, useUnmergedTree = true)

    // The new arrivals' filter chips: the row whose first chip is "সব".
    private fun filterChip(label: String) = rule.onNode(hasText(label) and hasParent(hasAnyChild(hasText("সব"))))

    private fun expectPage(title: String, text: String) {
        // Waits up to 10 seconds for the page screen, then checks its title, a body phrase as a
        // substring, and that no raw <p> tag is left in any text, so the markup is rendered rather
        // than shown. Finally it goes back, so the caller's next step starts from where it was.
        rule.waitUntil(10_000) { rule.onAllNodesWithTag("policy_screen").fetchSemanticsNodes().isNotEmpty() }
        val inPage = hasAnyAncestor(hasTestTag("policy_screen"))
        rule.onNode(hasText(title) and inPage).assertExists()
        rule.onNode(hasText(text, substring = true) and inPage).assertExists()
        rule.onAllNodes(hasText("<p>", substring = true) and inPage).assertCountEquals(0)
        rule.onNodeWithContentDescription("ফিরে যান").performClick()
        rule.waitForIdle()
    }

    @Test
    fun homeShowsTheStorefrontSectionsAndChipNarrowsNewArrivals() {
        rule.startApp()
        showOnHome(hasText("৫,০০০ টাকা বা তার বেশি অর্ডারে ফ্রি ডেলিভারি", substring = true))
        showOnHome(hasTestTag("hero_slide_0"))
        showOnHome(hasTestTag("category_chip_saree"))
        showOnHome(hasText("নতুন কালেকশন"))
        showOnHome(hasTestTag("product_card_2"))
        // The sari chip swaps the new-arrival cards: card 5 shows and card 2 leaves the tree. The
        // all chip brings card 2 back.
        filterChip("শাড়ি").performClick()
        showOnHome(hasTestTag("product_card_5"))
        rule.onAllNodesWithTag("product_card_2").assertCountEquals(0)
        filterChip("সব").performClick()
        showOnHome(hasTestTag("product_card_2"))
        showOnHome(hasText("তাঁতির হাত থেকে আপনার আলমারিতে"))
        showOnHome(hasText("বেস্ট সেলার"))
        showOnHome(hasText("ক্যাশ অন ডেলিভারি"))
        showOnHome(hasText("গ্রাহকদের মতামত"))
        showOnHome(hasText("© ২০২৫ Raika Fashion", substring = true))
    }

    @Test
    fun heroArrowsWrapAroundTheSlides() {
        rule.startApp()
        // From slide 0, previous wraps to slide 2 and next wraps back to 0, so the slider holds
        // three slides.
        rule.onNodeWithContentDescription("আগের স্লাইড").performClick()
        tag("hero_slide_2").assertIsDisplayed()
        rule.onNodeWithContentDescription("পরের স্লাইড").performClick()
        tag("hero_slide_0").assertIsDisplayed()
    }

    @Test
    fun bottomBarSwitchesTabsCountsCartUnitsAndBackReturns() {
        rule.startApp()
        // There is no badge before anything is in the cart.
        rule.onAllNodesWithTag("cart_badge", useUnmergedTree = true).assertCountEquals(0)
        home.performScrollToNode(hasTestTag("product_card_5"))
        rule.onNodeWithTag("product_card_5").performClick()
        rule.onNode(hasText("পণ্যের বিবরণ") and hasAnyAncestor(hasTestTag("app_top_bar"))).assertIsDisplayed()
        // Two adds of the same product count 2 units on the badge.
        repeat(2) { rule.onNodeWithTag("detail_add_to_cart").performScrollTo().performClick() }
        rule.onNode(hasText("2") and hasAnyAncestor(hasTestTag("cart_badge")), useUnmergedTree = true).assertExists()
        // System back from the detail screen returns home, with the logo in the top bar. Search's
        // own back button does the same.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        home.assertIsDisplayed()
        tag("app_top_bar_logo").assertIsDisplayed()
        rule.onNodeWithContentDescription("অনুসন্ধান").performClick()
        rule.onNodeWithContentDescription("ফিরে যান").performClick()
        home.assertIsDisplayed()
        // Each tab in turn must show its screen's list, ending back on home.
        for ((tab, screen) in listOf(
            "nav_shop" to "shop_screen_lazy_column", "nav_categories" to "category_screen_lazy_column",
            "nav_cart" to "cart_lazy_column", "nav_account" to "account_screen_lazy_column",
            "nav_home" to "home_screen_lazy_column"
        )) {
            rule.onNodeWithTag(tab).performClick()
            rule.onNodeWithTag(screen).assertIsDisplayed()
        }
    }

    @Test
    fun storePagesOpenFromFooterDrawerAndAccountMenuAndAMissingPageSaysNotFound() {
        rule.startApp()
        // Footer, drawer and account menu each open the same page screen. expectPage returns to
        // the source after its checks.
        home.performScrollToNode(hasTestTag("footer_page_about-us"))
        rule.onNodeWithTag("footer_page_about-us").performScrollTo().performClick()
        expectPage("আমাদের সম্পর্কে", "দেশীয় তাঁত ও কারিগরদের তৈরি পোশাক")

        rule.onNodeWithContentDescription("মেনু খুলুন").performClick()
        rule.onNode(hasText("গোপনীয়তা নীতি") and hasAnyAncestor(hasTestTag("navigation_drawer_content")))
            .performScrollTo().performClick()
        expectPage("গোপনীয়তা নীতি", "তৃতীয় পক্ষের কাছে আপনার তথ্য বিক্রি করি না")

        rule.onNodeWithTag("nav_account").performClick()
        rule.onNodeWithTag("account_screen_lazy_column").performScrollToNode(hasTestTag("menu_page_return-policy"))
        rule.onNodeWithTag("menu_page_return-policy").performScrollTo().performClick()
        expectPage("রিটার্ন ও এক্সচেঞ্জ নীতি", "৭ দিনের মধ্যে রিটার্ন")

        // With the store gone, a page read before comes from the cache; one never read is not found.
        StoreRunner.store.stop()
        // The shipping page was never fetched, so opening it gives the not-found message and no
        // page screen. The return-policy page, fetched above, still opens.
        rule.onNodeWithTag("account_screen_lazy_column").performScrollToNode(hasTestTag("menu_page_shipping-policy"))
        rule.onNodeWithTag("menu_page_shipping-policy").performScrollTo().performClick()
        rule.waitForText("“ডেলিভারি তথ্য” তথ্যটি ওয়েবসাইটে পাওয়া যায়নি।")
        rule.onAllNodesWithTag("policy_screen").assertCountEquals(0)
        rule.onNodeWithTag("menu_page_return-policy").performScrollTo().performClick()
        expectPage("রিটার্ন ও এক্সচেঞ্জ নীতি", "৭ দিনের মধ্যে রিটার্ন")
    }

    @Test
    fun whatsAppButtonAndSocialLinkStartViewIntents() {
        rule.startApp()
        rule.onNodeWithTag("whatsapp_fab").performClick()
        // The chat button starts a view intent whose URI carries the store's number and a
        // prefilled text query.
        val whatsApp = startedView()!!
        assertEquals(Intent.ACTION_VIEW, whatsApp.action)
        assertTrue(whatsApp.dataString, whatsApp.dataString!!.startsWith("https://wa.me/8801700000000?text="))

        home.performScrollToNode(hasTestTag("social_links_row"))
        // The icon is taken from the one inside the brand footer, so the match is unique.
        rule.onNode(hasTestTag("social_instagram") and hasAnyAncestor(hasTestTag("brand_footer")))
            .performScrollTo().performClick()
        val social = startedView()!!
        assertEquals(Intent.ACTION_VIEW, social.action)
        assertEquals("https://www.instagram.com/raikafashion", social.dataString)
    }

    @Test
    fun whatsAppButtonShowsMessageWhenStoreHasNoNumber() {
        // This test's store was stopped before launch. The repository must report offline within
        // 20 seconds, and the clock then moves on 2.5 s before the tap. With no number loaded, the
        // button shows a message and starts no intent.
        rule.waitUntil(20_000) { rule.repository.isOffline.value }
        rule.mainClock.advanceTimeBy(2_500)
        rule.onNodeWithTag("whatsapp_fab").performClick()
        rule.waitForText("ওয়েবসাইটে কোনো যোগাযোগ নম্বর সেট করা নেই।")
        assertNull(startedView())
    }
}
