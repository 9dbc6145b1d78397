/*
 * Checks the catalogue screens of MainActivity: shop grid filtering and sorting, the categories
 * tab and drawer, search with its recent queries, and the wishlist hearts that several screens
 * share. Product cards carry tags of the form product_card_<id>, so shownIds reads which products
 * are on screen, and in what order, by sorting their nodes by position. The tall screen set in the
 * class config lets every card be composed at once, so counts and orders cover all nine products.
 * Waits on count texts or tags hold each check back until the screen update it depends on.
 */
package com.example

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.example.ui.viewmodel.ShopSortOption
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import stubs.host.StoreRunner

/** Shop grid, categories, search and wishlist, on a screen tall enough to show every product card at once. */
@RunWith(StoreRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class CatalogTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Matches any node whose test tag starts with product_card_, whatever the id. Nodes with no
     * tag give null and fail the match.
     */
    private val productCard = SemanticsMatcher("product card") {
        it.config.getOrNull(SemanticsProperties.TestTag)?.startsWith("product_card_") == true
    }

    /** Ids of the product cards on screen, in reading order. */
    private fun shownIds(): List<Int> = rule.onAllNodes(productCard).fetchSemanticsNodes()
        .sortedWith(compareBy({ it.positionInRoot.y }, { it.positionInRoot.x }))
        .map { it.config[SemanticsProperties.TestTag].removePrefix("product_card_").toInt() }

    /**
     * Clicks a tagged node and waits for the UI to settle before the next step reads the screen.
     */
    private fun click(tag: String) = rule.onNodeWithTag(tag).performClick().also { rule.waitForIdle() }

    /**
     * Polls for up to 10 seconds until at least one node with the tag exists, for screens reached
     * by navigation.
     */
    private fun waitForTag(tag: String) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasTestTag(tag)).fetchSemanticsNodes().isNotEmpty() }

    private fun openShop() {
        rule.startApp()
        click("nav_shop")
        // The shop is ready once its count text shows all nine products.
        rule.waitForText("9টি পণ্য")
    }

    private fun openSearch() {
        rule.startApp()
        // Search opens from the icon with this content description. The screen is up once the
        // input field's tag appears.
        rule.onNodeWithContentDescription("অনুসন্ধান").performClick()
        waitForTag("search_input_field")
    }

    @Test
    fun categoryChipNarrowsShopGridAndCount() {
        openShop()
        // The saree chip leaves three cards, ids 4 to 6. They are compared as sets because only
        // membership matters here.
        click("shop_cat_chip_saree")
        rule.waitForText("3টি পণ্য")
        assertEquals(setOf(4, 5, 6), shownIds().toSet())
        click("shop_cat_chip_all")
        rule.waitForText("9টি পণ্য")
        assertEquals((1..9).toSet(), shownIds().toSet())
    }

    @Test
    fun eachSortOptionOrdersTheShopGrid() {
        openShop()
        // The default order is newest first, which for these products is id descending.
        val newest = listOf(9, 8, 7, 6, 5, 4, 3, 2, 1)
        assertEquals(newest, shownIds())
        // Each pair gives an option and the order it must produce. Choosing NEWEST last also
        // checks that the grid returns to its first order after the other sorts.
        listOf(
            ShopSortOption.PRICE_LOW_HIGH to listOf(9, 1, 3, 7, 5, 2, 8, 6, 4),
            ShopSortOption.PRICE_HIGH_LOW to listOf(4, 6, 8, 2, 5, 7, 3, 1, 9),
            ShopSortOption.POPULAR to listOf(2, 4, 8, 7, 1, 5, 3, 6, 9),
            ShopSortOption.BEST_SELLING to listOf(1, 3, 4, 7, 8, 2, 5, 6, 9),
            ShopSortOption.NEWEST to newest,
        ).forEach { (option, ids) ->
            click("sort_dropdown_trigger")
            // The menu entry is found by the option's Bengali title. option.name labels a failing
            // assertion so the broken sort is named.
            rule.onNodeWithText(option.titleBn).performClick()
            rule.waitForIdle()
            assertEquals(option.name, ids, shownIds())
        }
    }

    @Test
    fun categoriesTabListsCategoriesAndOpensShopFiltered() {
        rule.startApp()
        click("nav_categories")
        // Every category row carries its name and a count of 3 products.
        mapOf("panjabi" to "পাঞ্জাবি", "saree" to "শাড়ি", "three-piece" to "থ্রি-পিস").forEach { (slug, name) ->
            rule.onNodeWithTag("category_item_$slug").assert(hasText(name)).assert(hasText("3টি পণ্য"))
        }
        // Tapping a category row opens the shop filtered to it, so three-piece keeps ids 7, 8 and
        // 9.
        click("category_item_three-piece")
        waitForTag("shop_screen_lazy_column")
        rule.waitForText("3টি পণ্য")
        assertEquals(setOf(7, 8, 9), shownIds().toSet())
    }

    @Test
    fun drawerCategoryOpensShopFilteredToIt() {
        rule.startApp()
        rule.onNodeWithContentDescription("মেনু খুলুন").performClick()
        rule.onNodeWithText("• শাড়ি").performClick()
        waitForTag("shop_screen_lazy_column")
        // The drawer is closed once a category in it has been picked.
        rule.onNodeWithTag("navigation_drawer_content").assertIsNotDisplayed()
        rule.waitForText("3টি পণ্য")
        assertEquals(setOf(4, 5, 6), shownIds().toSet())
    }

    @Test
    fun searchListsMatchesWithCountOrEmptyState() {
        openSearch()
        val field = rule.onNodeWithTag("search_input_field")
        // Products 1 and 9 match by name, 5 only by its (short) description.
        field.performTextInput("সুতি")
        // The header counts 3 results, and the cards come in id order 1, 5, 9, with the
        // description match between the two name matches.
        rule.waitForText("“সুতি” এর জন্য 3টি ফলাফল")
        assertEquals(listOf(1, 5, 9), shownIds())
        field.performTextClearance()
        // A query with no match gives a 0 count, the empty state and no cards at all.
        field.performTextInput("xyz")
        rule.waitForText("“xyz” এর জন্য 0টি ফলাফল")
        rule.onNodeWithTag("empty_state").assert(hasAnyDescendant(hasText("পণ্যটি খুঁজে পাওয়া যায়নি।")))
        assertEquals(emptyList<Int>(), shownIds())
    }

    @Test
    fun recentSearchesKeepLastFiveDistinctQueries() {
        openSearch()
        val field = rule.onNodeWithTag("search_input_field")
        // A repeat and a blank query add nothing.
        listOf("q1", "q2", "q2", "q3", "q4", "q5", "q6", "   ").forEach {
            // Typing then clearing each query records it. q1 to q6 make six distinct entries.
            field.performTextInput(it)
            field.performTextClearance()
        }
        rule.waitForIdle()
        // Recent-search chips are the nodes with Button role inside the search list, read left to
        // right by x position.
        val chip = hasAnyAncestor(hasTestTag("search_screen_lazy_column")) and
            SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)
        val chips = rule.onAllNodes(chip).fetchSemanticsNodes()
            .sortedBy { it.positionInRoot.x }
            .map { it.config[SemanticsProperties.Text].joinToString() }
        // Only five are kept, newest first: q6 back to q2. q1 is pushed out, and the repeated q2
        // is stored once.
        assertEquals(listOf("q6", "q5", "q4", "q3", "q2"), chips)
        // A chip runs its query again.
        rule.onNodeWithText("q4").performClick()
        rule.waitForText("“q4” এর জন্য 0টি ফলাফল")
    }

    @Test
    fun searchCardHeartsFollowTheWishlist() {
        openSearch()
        val field = rule.onNodeWithTag("search_input_field")
        field.performTextInput("শাড়ি")
        rule.waitForText("“শাড়ি” এর জন্য 3টি ফলাফল")
        // The toggle starts off and turns on after one tap, and the repository's wishlist set then
        // holds just id 5.
        rule.onNodeWithTag("wishlist_toggle_5").assertIsOff().performClick()
        rule.onNodeWithTag("wishlist_toggle_5").assertIsOn()
        assertEquals(setOf(5), rule.repository.wishlistIds.value)
        // The suggestions shown for an empty query draw the same state.
        rule.onNode(hasAnyAncestor(hasTestTag("search_input_field")) and hasClickAction()).performClick()
        // The one clickable node inside the search field empties the query, which brings back the
        // suggestion list of products 1 to 6.
        rule.waitForText("প্রস্তাবিত কালেকশন")
        assertEquals(listOf(1, 2, 3, 4, 5, 6), shownIds())
        // The heart state comes from the shared wishlist: 5 stays on, and 4 was never added.
        rule.onNodeWithTag("wishlist_toggle_5").assertIsOn()
        rule.onNodeWithTag("wishlist_toggle_4").assertIsOff()
    }

    @Test
    fun heartAddsAndRemovesProductWithMessage() {
        openShop()
        val heart = rule.onNodeWithTag("wishlist_toggle_1")
        // Each tap flips the heart and shows a message naming the product. The repository set goes
        // from {1} to empty.
        heart.assertIsOff().performClick()
        rule.waitForText("“সুতি পাঞ্জাবি - সাদা” উইশলিস্টে যুক্ত করা হয়েছে")
        heart.assertIsOn()
        assertEquals(setOf(1), rule.repository.wishlistIds.value)
        heart.performClick()
        rule.waitForText("“সুতি পাঞ্জাবি - সাদা” উইশলিস্ট থেকে সরানো হয়েছে")
        heart.assertIsOff()
        assertEquals(emptySet<Int>(), rule.repository.wishlistIds.value)
    }

    @Test
    fun wishlistScreenListsWishedProductsOrEmptyState() {
        openShop()
        click("wishlist_toggle_4")
        click("nav_account")
        click("menu_wishlist")
        // The title counts the entries. Removing the only one from this screen drops the count to
        // 0 and shows the empty state.
        rule.waitForText("আমার উইশলিস্ট (1)")
        assertEquals(listOf(4), shownIds())
        rule.onNodeWithTag("wishlist_toggle_4").assertIsOn().performClick()
        rule.waitForText("আমার উইশলিস্ট (0)")
        rule.onNodeWithTag("empty_state").assert(hasAnyDescendant(hasText("উইশলিস্ট খালি")))
        assertEquals(emptyList<Int>(), shownIds())
    }
}
