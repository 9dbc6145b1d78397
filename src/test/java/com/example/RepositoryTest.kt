/*
 * Checks RaikaRepository directly: how it loads data, caches it, persists state and submits orders
 * against the shared StoreRunner server. restartRepository clears the singleton so that the next
 * rule.repository builds a new repository over the same files and prefs. This is how the tests
 * show that state survives a restart. Tests stop the server to force the offline and cache paths,
 * and StoreRunner restarts and resets it after each test. Suspend calls run inside runBlocking.
 */
package com.example

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.data.model.CartItem
import com.example.data.model.UserProfile
import com.example.data.repository.RaikaRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubs.host.StoreRunner

@RunWith(StoreRunner::class)
class RepositoryTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private val store get() = StoreRunner.store
    private val offlineBanner = "ইন্টারনেট নেই — ক্যাশ করা তথ্য দেখানো হচ্ছে"

    /** A new start of the repository on the same app (files and prefs stay). */
    private fun restartRepository(): RaikaRepository {
        // Clears the private static field through reflection. This throws NoSuchFieldException if
        // that field is renamed.
        RaikaRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        return rule.repository
    }

    @Test
    fun storeDownShowsCachedStorefrontUntilRetryReachesIt() {
        rule.startApp()
        val app = rule.repository
        // A snapshot taken while the server is up, compared later with what the cache returns.
        val online = app.products.value
        store.stop()

        // This repository never reached the server, so everything it shows after refresh must come
        // from what the first one stored on disk.
        val fresh = restartRepository()
        fresh.refresh()
        // The loop waits for both flags, because isOffline may be set while loading is still
        // running.
        rule.waitUntil(20_000) { fresh.isOffline.value && !fresh.isLoading.value }
        assertEquals("Raika Fashion", fresh.storefront.value.brandName)
        assertEquals(online, fresh.products.value)
        assertEquals(app.categories.value, fresh.categories.value)
        assertEquals(app.reviews.value, fresh.reviews.value)

        // An existing repository that fails to refresh keeps its products and shows the offline
        // banner.
        app.refresh()
        rule.waitForText(offlineBanner)
        assertTrue(app.isOffline.value)
        assertEquals(online, app.products.value)

        // The same port is reused because the app's base URL was set once, through raika.api.url,
        // to the first port.
        store.start(store.port)
        rule.onNodeWithText("আবার চেষ্টা").performClick()
        rule.waitUntil(20_000) { !app.isOffline.value && !app.isLoading.value }
        // A separate wait, because the banner leaves only after the UI recomposes with the new
        // state.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText(offlineBanner)).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun productAndPageComeFromStoreThenFromCacheElseNull() = runBlocking {
        rule.startApp()
        val repo = rule.repository
        val panjabi = repo.productDetail("cotton-panjabi-white")
        assertEquals("সুতি পাঞ্জাবি - সাদা", panjabi?.name)
        assertEquals(listOf(101, 102, 103), panjabi?.variants?.map { it.id })
        val about = repo.pageContent("about-us")
        assertNotNull(about)
        assertTrue(about!!.isNotBlank())
        // Unknown slugs give null while the server is up.
        assertNull(repo.productDetail("no-such-product"))
        assertNull(repo.pageContent("no-such-page"))

        store.stop()
        // After the stop, items fetched earlier come from the cache. Items never fetched (checked
        // below) give null.
        assertEquals(panjabi, repo.productDetail("cotton-panjabi-white"))
        assertEquals(about, repo.pageContent("about-us"))
        assertNull(repo.productDetail("jamdani-saree"))
        assertNull(repo.pageContent("privacy-policy"))
    }

    @Test
    fun cartWishlistOrdersProfileAndLoginSurviveRestartUntilLogout() = runBlocking {
        rule.startApp()
        val repo = rule.repository
        val panjabi = repo.products.value.first { it.id == 1 }
        val saree = repo.products.value.first { it.id == 5 }
        repo.addToCart(panjabi, 1, "L", "সাদা")
        // The same product, size and colour merge into the first line, giving 1 + 2 = 3. The
        // update below then sets the saree line to 3, so the expected quantities are [3, 3].
        repo.addToCart(panjabi, 2, "L", "সাদা")
        repo.addToCart(saree, 1, "ফ্রি সাইজ / আনস্টিচড", "ছবিতে যেমন")
        repo.updateCartQuantity(repo.cartItems.value[1].id, 3)
        repo.toggleWishlist(4)
        repo.toggleWishlist(9)
        // Toggling 4 twice removes it again, leaving only 9 in the wishlist.
        repo.toggleWishlist(4)
        repo.register("করিম", "karim@example.com", "01811111111", "secret123", "secret123").getOrThrow()
        repo.updateProfile("করিম উদ্দিন", "01811111111", "karim@example.com", "রোড ৫", "ঢাকা", "ধানমন্ডি")
        val order = repo.submitOrder(repo.cartItems.value, "করিম", "01811111111", "রোড ৫", "ঢাকা", "ধানমন্ডি", "", "cod", "inside_dhaka")
            .getOrThrow()
        // The cart is read after submitOrder, and it still holds both lines.
        val cart = repo.cartItems.value
        assertEquals(listOf(3, 3), cart.map { it.quantity })

        val fresh = restartRepository()
        assertEquals(cart, fresh.cartItems.value)
        assertEquals(setOf(9), fresh.wishlistIds.value)
        assertTrue(fresh.isWishlisted(9))
        assertEquals(listOf(order), fresh.orders.value)
        assertEquals(
            UserProfile("করিম উদ্দিন", "01811111111", "karim@example.com", "রোড ৫", "ঢাকা", "ধানমন্ডি", isLoggedIn = true),
            fresh.userProfile.value,
        )
        // Registration left exactly one token on the server, even across the restart.
        assertEquals(1, store.authTokens.size)

        fresh.logout()
        assertFalse(fresh.userProfile.value.isLoggedIn)
        // The server drops the token asynchronously, so the test waits, while the isLoggedIn flag
        // is cleared at once.
        rule.waitUntil(10_000) { store.authTokens.isEmpty() }
        // Logout keeps the profile data, and the logged-out state persists across a restart.
        assertEquals("করিম উদ্দিন", fresh.userProfile.value.name)
        assertFalse(restartRepository().userProfile.value.isLoggedIn)
    }

    @Test
    fun submitOrderKeepsStoreNumbersItemsAndTrackingSteps() = runBlocking {
        rule.startApp()
        val repo = rule.repository
        val panjabi = repo.products.value.first { it.id == 1 }
        val items = listOf(CartItem("1|L|সাদা", panjabi, 2, "L", "সাদা"))
        val order = repo.submitOrder(items, "রহিম", "01711111111", "বাড়ি ১২", "ঢাকা", "ধানমন্ডি", "দুপুরে", "cod", "inside_dhaka")
            .getOrThrow()

        val record = store.orders.single()
        // Size L of product 1 is sent to the server as variant 102.
        assertEquals(102, record.items.single().variantId)
        assertEquals(2, record.items.single().quantity)
        assertEquals(record.orderNumber, order.orderId)
        // 2 × 1450 = 2900 subtotal, plus 60 delivery for inside_dhaka with no discount, gives a
        // total of 2960.
        assertEquals(listOf(2900, 60, 0, 2960), listOf(order.subtotal, order.deliveryCharge, order.discount, order.totalAmount))
        assertEquals(listOf(record.subtotal, record.deliveryCharge, record.total), listOf(order.subtotal, order.deliveryCharge, order.totalAmount))
        assertEquals("pending", order.status)
        assertEquals(items, order.items)
        assertEquals(listOf("রহিম", "01711111111", "বাড়ি ১২", "ঢাকা", "ধানমন্ডি", "দুপুরে", "cod"),
            listOf(order.customerName, order.phone, order.address, order.district, order.area, order.notes, order.paymentMethod))
        // Only the first of the four tracking steps is completed, and it is stamped with the order
        // date.
        assertEquals(listOf(true, false, false, false), order.trackingSteps.map { it.isCompleted })
        assertEquals(order.orderDate, order.trackingSteps[0].timestamp)
        assertEquals(listOf(order), repo.orders.value)
    }
}
