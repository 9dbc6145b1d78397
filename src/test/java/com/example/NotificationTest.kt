/*
 * Checks how MainActivity handles notification taps and messaging setup. A tapped notification
 * arrives as a launcher intent with string extras: at cold start through ActivityScenario, or to
 * the running activity through onNewIntent. The Compose rule wraps a custom Launch rule, so no
 * activity exists until a test calls launch, and the rule's activity provider reads the scenario
 * that launch stores. Started view intents are drained from Robolectric's record to check links
 * opened outside the app.
 */
package com.example

import android.app.NotificationManager
import android.content.Intent
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.host.StoreRunner

/** The launcher intent with the payload as data extras, as the system delivers a tapped notification. */
private fun tapped(vararg extras: Pair<String, String>): Intent =
    Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .apply { extras.forEach { (k, v) -> putExtra(k, v) } }

@RunWith(StoreRunner::class)
class NotificationTest {
    /** Launches MainActivity only when a test hands it a tapped notification's intent. */
    class Launch : TestRule {
        /**
         * Set by launch, and closed by the wrapping statement after the test whether it passed or
         * failed.
         */
        var scenario: ActivityScenario<MainActivity>? = null

        override fun apply(base: Statement, description: Description) = object : Statement() {
            override fun evaluate() {
                try { base.evaluate() } finally { scenario?.close() }
            }
        }
    }

    @get:Rule
    val rule = AndroidComposeTestRule(Launch()) { launch ->
        var activity: MainActivity? = null
        // onActivity runs on the main thread and returns after the block, so activity is set when
        // it is returned. Asking for the activity before launch fails on the null scenario.
        launch.scenario!!.onActivity { activity = it }
        activity!!
    }

    /** Cold start from the notification: MainActivity.onCreate gets the intent. */
    private fun launch(intent: Intent) {
        // The scenario is stored before anything asks the rule for its activity.
        rule.activityRule.scenario = ActivityScenario.launch(intent)
        rule.startApp()
    }

    /** A tap while the app runs: the singleTop MainActivity gets it through onNewIntent. */
    private fun deliver(intent: Intent) {
        rule.activityRule.scenario!!.onActivity {
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, intent)
        }
        rule.waitForIdle()
    }

    private fun externalViews(): List<Intent> =
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
            .filter { it.action == Intent.ACTION_VIEW }.toList()

    @Test
    fun productNotificationOpensThatProduct() {
        val tap = tapped("type" to "product", "slug" to "jamdani-saree")
        launch(tap)
        rule.waitForText("জামদানি শাড়ি")
        rule.onNodeWithTag("product_detail_screen").assertExists()

        // The same product tapped again while the app runs opens it again.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        // Waits until the detail screen has left the tree before recreating the activity.
        rule.waitUntil(5_000) { rule.tagCount("product_detail_screen") == 0 }
        // Turning the screen recreates the activity with the same intent; it does not reopen the product.
        rule.activityRule.scenario!!.recreate()
        // Advancing the clock 2.5 s and idling gives the recreated activity time to act on its
        // intent, so a count of 0 shows it did not reopen the product.
        rule.mainClock.advanceTimeBy(2_500)
        rule.waitForIdle()
        assertEquals(0, rule.tagCount("product_detail_screen"))
        // The same intent delivered through onNewIntent does open the product again, within 10
        // seconds.
        deliver(tap)
        rule.waitUntil(10_000) { rule.tagCount("product_detail_screen") == 1 }
    }

    @Test
    fun promotionNotificationButtonPerformsItsAction() {
        // A category notification with title and body opens a promotion screen. Its button goes to
        // the shop filtered to the category, which lists 3 products including the jamdani sari.
        launch(tapped("type" to "category", "slug" to "saree", "title" to "শাড়ি উৎসব", "body" to "সব শাড়িতে ছাড়"))
        rule.waitForText("শাড়ি উৎসব")
        rule.onNodeWithText("সব শাড়িতে ছাড়").assertExists()
        rule.onNodeWithText("সব পণ্য দেখুন", useUnmergedTree = true).performClick()
        rule.waitForText("3টি পণ্য")
        rule.onNodeWithTag("shop_screen_lazy_column").performScrollToNode(hasText("জামদানি শাড়ি"))

        // A second tap while the app runs replaces the promotion with a product one, and its
        // button opens the product detail.
        deliver(tapped("type" to "product", "slug" to "cotton-panjabi-white", "title" to "নতুন পাঞ্জাবি", "body" to "এখনই দেখুন"))
        rule.waitForText("নতুন পাঞ্জাবি")
        rule.onNodeWithText("পণ্যটি দেখুন", useUnmergedTree = true).performClick()
        rule.waitForText("সুতি পাঞ্জাবি - সাদা")
        rule.onNodeWithTag("product_detail_screen").assertExists()
    }

    @Test
    fun bareUrlNotificationOpensItExternally() {
        // With only a url extra, the link opens at once as one external view intent, and no
        // promotion screen is shown.
        launch(tapped("url" to "https://example.com/eid-offer"))
        assertEquals(listOf("https://example.com/eid-offer"), externalViews().map { it.dataString })
        rule.onNodeWithTag("promotion_screen").assertDoesNotExist()
    }

    @Test
    fun startSendsDeviceTokenToStoreAndCreatesChannel() {
        launch(tapped())
        // Reads the token from the messaging task's result. The wait then checks that the store
        // received it.
        val token = FirebaseMessaging.getInstance().token.result
        rule.waitUntil(10_000) { token in StoreRunner.store.deviceTokens }
        // The messaging instance must list the all topic, and the app's channel must exist with
        // high importance.
        assertTrue("all" in FirebaseMessaging.getInstance().topics)
        val manager = rule.activity.getSystemService(NotificationManager::class.java)!!
        val channel = manager.getNotificationChannel("raika_updates")
        assertNotNull(channel)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)
    }

    @Test
    fun notificationForMissingProductSaysSo() {
        // A slug with no matching product gives a message and no detail screen.
        launch(tapped("type" to "product", "slug" to "no-such-product"))
        rule.waitForText("নোটিফিকেশনের পণ্যটি আর পাওয়া যায়নি।")
        rule.onNodeWithTag("product_detail_screen").assertDoesNotExist()
    }

    @Test
    fun urlPromotionButtonOpensTheLink() {
        // For a url-type promotion, the button found by its text in the unmerged tree opens the
        // link as exactly one view intent.
        launch(tapped("type" to "url", "url" to "https://example.com/sale", "title" to "মেগা সেল", "body" to "অনলাইনে দেখুন"))
        rule.waitForText("মেগা সেল")
        rule.onNodeWithText(
            "\u0993\u09af\u09bc\u09c7\u09ac\u09b8\u09be\u0987\u099f\u09c7 \u09a6\u09c7\u0996\u09c1\u09a8",
            useUnmergedTree = true
        ).performClick()
        rule.waitForIdle()
        assertEquals(listOf("https://example.com/sale"), externalViews().map { it.dataString })
    }
}

/**
 * Counts the nodes carrying the tag right now without asserting, so waitUntil can poll for 0 or 1.
 */
private fun AndroidComposeTestRule<*, *>.tagCount(tag: String): Int =
    onAllNodes(hasTestTag(tag)).fetchSemanticsNodes().size
