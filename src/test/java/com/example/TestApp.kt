package com.example

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import com.example.data.repository.RaikaRepository
import org.junit.rules.TestRule

/** The app's repository, as RaikaApplication made it for this test. */
val AndroidComposeTestRule<out TestRule, out ComponentActivity>.repository: RaikaRepository
    get() = RaikaRepository.getInstance(activity)

/** Waits until the storefront and products from the store replacement are loaded and the splash is gone. */
fun AndroidComposeTestRule<out TestRule, out ComponentActivity>.startApp() {
    waitUntil(20_000) { repository.storefront.value.hasContent && repository.products.value.isNotEmpty() }
    mainClock.advanceTimeBy(2_500)
    waitForIdle()
}

/** Waits for a node showing [text] (the unmerged tree, so text inside buttons counts too). */
fun AndroidComposeTestRule<out TestRule, out ComponentActivity>.waitForText(text: String, substring: Boolean = false) {
    waitUntil(10_000) {
        onAllNodes(hasText(text, substring = substring), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    }
}
