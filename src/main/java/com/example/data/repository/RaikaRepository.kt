/*
 * Keeps the app's catalogue, cart, wishlist, orders, profile and login state in StateFlows that
 * screens collect, filled from the API through Mappers with OfflineCache as the fallback and
 * SharedPreferences for what the user changes. refresh, productDetail and pageContent fetch, write
 * the raw payload to the cache, then map it; on a failure they read the cached JSON back. Cart,
 * wishlist, order and profile changes set the flow first and then write that same value to prefs,
 * so the flows start from the saved state on the next launch. The login token from authenticate is
 * kept in memory and prefs and sent as a Bearer header by logout and registerDevice, and the push
 * token from registerDevice goes into later orders.
 */
package com.example.data.repository

import android.content.Context
import com.example.data.local.OfflineCache
import com.example.data.model.CartItem
import com.example.data.model.CategoryItem
import com.example.data.model.CustomerOrder
import com.example.data.model.CustomerReview
import com.example.data.model.Product
import com.example.data.model.StorefrontContent
import com.example.data.model.TrackingStep
import com.example.data.model.UserProfile
import com.example.data.remote.ApiAppOrderRequest
import com.example.data.remote.ApiAuthResponse
import com.example.data.remote.ApiCategory
import com.example.data.remote.ApiClient
import com.example.data.remote.ApiDeviceTokenRequest
import com.example.data.remote.ApiLoginRequest
import com.example.data.remote.ApiMessageResponse
import com.example.data.remote.ApiOrder
import com.example.data.remote.ApiOrderItem
import com.example.data.remote.ApiPage
import com.example.data.remote.ApiProduct
import com.example.data.remote.ApiRegisterRequest
import com.example.data.remote.ApiStorefront
import com.google.firebase.messaging.FirebaseMessaging
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * The app's single source of data: loads the store through [com.example.data.remote.RaikaApi] and
 * [Mappers], keeps each payload in [OfflineCache] for offline use, and keeps the cart, wishlist,
 * orders, profile and login token in SharedPreferences across restarts.
 */
class RaikaRepository private constructor(context: Context) {

    private val api = ApiClient.api
    private val moshi = ApiClient.moshi
    private val cache = OfflineCache(context)
    private val prefs = context.getSharedPreferences("raika_store", Context.MODE_PRIVATE)
    /**
     * Runs the launches from refresh, logout and registerDevice off the caller's thread; with
     * SupervisorJob a failure in one launch does not cancel the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Built once and reused, so the JSON written to the cache or prefs is read back by the same
     * adapter.
     */
    private val storefrontAdapter = moshi.adapter(ApiStorefront::class.java)
    /**
     * List<T> loses its item type at runtime, so listAdapter builds the parameterized List type
     * Moshi needs.
     */
    private val categoriesAdapter = listAdapter(ApiCategory::class.java)
    private val productsAdapter = listAdapter(ApiProduct::class.java)
    private val productAdapter = moshi.adapter(ApiProduct::class.java)
    private val pageAdapter = moshi.adapter(ApiPage::class.java)
    private val messageAdapter = moshi.adapter(ApiMessageResponse::class.java)
    private val cartAdapter = listAdapter(CartItem::class.java)
    private val ordersAdapter = listAdapter(CustomerOrder::class.java)
    private val profileAdapter = moshi.adapter(UserProfile::class.java)

    private val _products = MutableStateFlow<List<Product>>(emptyList())
    val products: StateFlow<List<Product>> = _products

    private val _categories = MutableStateFlow<List<CategoryItem>>(emptyList())
    val categories: StateFlow<List<CategoryItem>> = _categories

    private val _storefront = MutableStateFlow(StorefrontContent())
    val storefront: StateFlow<StorefrontContent> = _storefront

    private val _reviews = MutableStateFlow<List<CustomerReview>>(emptyList())
    val reviews: StateFlow<List<CustomerReview>> = _reviews

    /**
     * Read once at construction; a missing or unreadable saved cart gives an empty one, since
     * readPref returns null in both cases.
     */
    private val _cartItems = MutableStateFlow(readPref(KEY_CART, cartAdapter) ?: emptyList())
    val cartItems: StateFlow<List<CartItem>> = _cartItems

    /**
     * Ids are saved as strings (see toggleWishlist); any entry that does not parse as an Int is
     * dropped here.
     */
    private val _wishlistIds = MutableStateFlow(
        prefs.getStringSet(KEY_WISHLIST, emptySet()).orEmpty().mapNotNull { it.toIntOrNull() }.toSet()
    )
    val wishlistIds: StateFlow<Set<Int>> = _wishlistIds

    private val _orders = MutableStateFlow(readPref(KEY_ORDERS, ordersAdapter) ?: emptyList())
    val orders: StateFlow<List<CustomerOrder>> = _orders

    private val _userProfile = MutableStateFlow(readPref(KEY_PROFILE, profileAdapter) ?: UserProfile())
    val userProfile: StateFlow<UserProfile> = _userProfile

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _isOffline = MutableStateFlow(false)
    val isOffline: StateFlow<Boolean> = _isOffline

    /**
     * Volatile because it is set from IO threads and read from whichever thread calls logout or
     * registerDevice.
     */
    @Volatile private var authToken: String? = prefs.getString(KEY_TOKEN, null)
    /**
     * Set only by the success listener in registerDevice, so it stays null until then and
     * submitOrder sends whatever it holds at that moment.
     */
    @Volatile private var fcmToken: String? = null

    // ---- Catalogue ----

    /**
     * Loads storefront, categories and every page of products; each payload is cached as it
     * arrives. If any call fails, what the cache holds is shown instead and isOffline is set.
     */
    fun refresh() {
        // Returns at once; callers see the outcome only through the flows.
        scope.launch {
            _isLoading.value = true
            try {
                // The three loads run one after another and each is cached as soon as it arrives,
                // so if a later one fails the fallback below already reads the fresh earlier
                // payloads.
                val storefront = api.storefront().data
                cache.write(OfflineCache.STOREFRONT, storefrontAdapter.toJson(storefront))
                val categories = api.categories().data
                cache.write(OfflineCache.CATEGORIES, categoriesAdapter.toJson(categories))
                val allProducts = mutableListOf<ApiProduct>()
                var page = 1
                // At least one request is made; with lastPage 3 this asks for pages 1, 2 and 3,
                // and when the meta is absent lastPage reads as 1, so only page 1 is asked for.
                do {
                    val response = api.products(PER_PAGE, page)
                    allProducts += response.data
                    page++
                } while (page <= response.lastPage)
                cache.write(OfflineCache.PRODUCTS, productsAdapter.toJson(allProducts))
                // The flows change only after every call has succeeded, so this path never shows a
                // half-refreshed catalogue.
                showStorefront(storefront)
                _categories.value = categories.map { Mappers.toCategory(it) }
                _products.value = allProducts.map { Mappers.toProduct(it) }
                _isOffline.value = false
            } catch (e: Exception) {
                // Rethrown so that cancelling the scope is not mistaken for being offline.
                if (e is CancellationException) throw e
                // Each entry is read on its own; a missing or unreadable one leaves that flow at
                // its current value.
                readCache(OfflineCache.STOREFRONT, storefrontAdapter)?.let { showStorefront(it) }
                readCache(OfflineCache.CATEGORIES, categoriesAdapter)?.let { list -> _categories.value = list.map { Mappers.toCategory(it) } }
                readCache(OfflineCache.PRODUCTS, productsAdapter)?.let { list -> _products.value = list.map { Mappers.toProduct(it) } }
                _isOffline.value = true
            } finally {
                // Runs on success, on failure and on cancellation alike.
                _isLoading.value = false
            }
        }
    }

    /** The full product from the API, else from the cache, else null. */
    suspend fun productDetail(slug: String): Product? = withContext(Dispatchers.IO) {
        // One cache entry per slug, so each product detail is kept and restored separately.
        val key = OfflineCache.PRODUCT_PREFIX + slug
        val product = try {
            api.product(slug).data.also { cache.write(key, productAdapter.toJson(it)) }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // The cache is read only after the API call fails; nothing cached gives null.
            readCache(key, productAdapter)
        }
        product?.let { Mappers.toProduct(it) }
    }

    /** The page's text (its HTML stripped) from the API, else from the cache, else null. */
    suspend fun pageContent(slug: String): String? = withContext(Dispatchers.IO) {
        val key = OfflineCache.PAGE_PREFIX + slug
        val page = try {
            api.page(slug).data.also { cache.write(key, pageAdapter.toJson(it)) }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            readCache(key, pageAdapter)
        }
        // Null when there is no page or the page has no content.
        page?.content?.let { Mappers.stripHtml(it) }
    }

    /**
     * Reviews come out of the mapped storefront, so both flows change together.
     */
    private fun showStorefront(payload: ApiStorefront) {
        val content = Mappers.toStorefront(payload)
        _storefront.value = content
        _reviews.value = content.reviews
    }

    // ---- Cart ----

    /** The same product in the same size and colour adds to its existing line. */
    fun addToCart(product: Product, quantity: Int, size: String, color: String) {
        // The line id joins product id, size and colour, e.g. product 12 in size M and colour Red
        // gives "12|M|Red".
        val id = "${product.id}|$size|$color"
        val items = _cartItems.value
        // An existing line gets the new quantity added to it, e.g. 2 already in the cart plus 1
        // gives 3.
        _cartItems.value = if (items.any { it.id == id }) {
            items.map { if (it.id == id) it.copy(quantity = it.quantity + quantity) else it }
        } else {
            items + CartItem(id, product, quantity, size, color)
        }
        saveCart()
    }

    /** A quantity of 0 or less removes the line. */
    fun updateCartQuantity(cartItemId: String, newQty: Int) {
        if (newQty <= 0) return removeFromCart(cartItemId)
        // An unknown id leaves the list as it was, and it is still saved.
        _cartItems.value = _cartItems.value.map { if (it.id == cartItemId) it.copy(quantity = newQty) else it }
        saveCart()
    }

    fun removeFromCart(cartItemId: String) {
        _cartItems.value = _cartItems.value.filterNot { it.id == cartItemId }
        saveCart()
    }

    fun clearCart() {
        _cartItems.value = emptyList()
        saveCart()
    }

    /**
     * Called after every cart change so the saved cart always matches the flow; apply writes in
     * the background.
     */
    private fun saveCart() = prefs.edit().putString(KEY_CART, cartAdapter.toJson(_cartItems.value)).apply()

    // ---- Wishlist ----

    fun isWishlisted(productId: Int): Boolean = productId in _wishlistIds.value

    fun toggleWishlist(productId: Int) {
        val ids = _wishlistIds.value
        _wishlistIds.value = if (productId in ids) ids - productId else ids + productId
        // SharedPreferences keeps string sets only, so ids are stored as strings and turned back
        // into Ints at start-up.
        prefs.edit().putStringSet(KEY_WISHLIST, _wishlistIds.value.map { it.toString() }.toSet()).apply()
    }

    // ---- Orders ----

    /**
     * Posts the order with a fresh idempotency key; the order the server returns is kept, newest
     * first. A failure carries the server's message, or none.
     */
    suspend fun submitOrder(
        items: List<CartItem>,
        customerName: String,
        phone: String,
        address: String,
        district: String,
        area: String,
        notes: String,
        paymentMethod: String,
        shippingArea: String?,
    ): Result<CustomerOrder> = withContext(Dispatchers.IO) {
        try {
            // The variant is the one whose label equals the chosen size, or null when none
            // matches; blank email, area and notes are sent as null.
            val request = ApiAppOrderRequest(
                items = items.map { item ->
                    ApiOrderItem(
                        productId = item.product.id,
                        variantId = item.product.variants.firstOrNull { it.label == item.selectedSize }?.id,
                        quantity = item.quantity,
                        size = item.selectedSize,
                        color = item.selectedColor,
                    )
                },
                name = customerName,
                phone = phone,
                email = _userProfile.value.email.ifBlank { null },
                address = address,
                city = district,
                area = area.ifBlank { null },
                shippingArea = shippingArea,
                note = notes.ifBlank { null },
                paymentMethod = paymentMethod,
                fcmToken = fcmToken,
            )
            // Each call makes a new key, so submitting the same cart twice sends two different
            // keys.
            val apiOrder = api.placeAppOrder(UUID.randomUUID().toString(), request).data
            // A server time in the form yyyy-MM-ddTHH:mm:ss becomes "yyyy-MM-dd HH:mm" (T swapped
            // for a space, first 16 characters kept); an absent or blank one uses the device's
            // current time.
            val date = apiOrder.createdAt?.takeIf { it.isNotBlank() }?.replace('T', ' ')?.take(16)
                ?: SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date())
            // Server amounts are rounded to whole numbers, e.g. 149.5 becomes 150 and 149.4
            // becomes 149; the items kept are the cart lines passed in.
            val order = CustomerOrder(
                orderId = apiOrder.orderNumber,
                orderDate = date,
                items = items,
                subtotal = apiOrder.subtotal.roundToInt(),
                deliveryCharge = apiOrder.deliveryCharge.roundToInt(),
                discount = apiOrder.discount.roundToInt(),
                totalAmount = apiOrder.total.roundToInt(),
                customerName = customerName,
                phone = phone,
                address = address,
                district = district,
                area = area,
                notes = notes,
                paymentMethod = paymentMethod,
                status = apiOrder.status,
                trackingSteps = trackingSteps(apiOrder, date),
            )
            // The new order goes first, then the whole list is saved.
            _orders.value = listOf(order) + _orders.value
            prefs.edit().putString(KEY_ORDERS, ordersAdapter.toJson(_orders.value)).apply()
            Result.success(order)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // The failure's message is the server's message, or null when there is none.
            Result.failure(Exception(serverMessage(e), e))
        }
    }

    /**
     * The four steps placed, confirmed, shipped and delivered, done up to the order's status
     * ("processing" counts as confirmed, "completed" as delivered); a cancelled order shows placed
     * and then cancelled.
     */
    private fun trackingSteps(order: ApiOrder, date: String): List<TrackingStep> {
        // Lowercased so "Shipped" and "shipped" match alike.
        val status = order.status.lowercase(Locale.US)
        if (status == "cancelled" || status == "canceled") {
            return listOf(
                TrackingStep(STEPS[0].first, STEPS[0].second, true, date),
                TrackingStep("অর্ডার বাতিল হয়েছে", "এই অর্ডারটি বাতিল করা হয়েছে।", true, ""),
            )
        }
        // The index in STEPS of the last step reached; any unknown status counts as only placed.
        val reached = when (status) {
            "confirmed", "processing" -> 1
            "shipped" -> 2
            "delivered", "completed" -> 3
            else -> 0
        }
        // For "shipped", reached is 2, so steps 0 to 2 are done and delivery is not; only the
        // first step carries the date.
        return STEPS.mapIndexed { i, (title, description) ->
            TrackingStep(title, description, i <= reached, if (i == 0) date else "")
        }
    }

    // ---- Profile and login ----

    fun updateProfile(name: String, phone: String, email: String, address: String, district: String, area: String) {
        // Changes only the local profile; isLoggedIn and any other fields are kept.
        saveProfile(_userProfile.value.copy(name = name, phone = phone, email = email, address = address, district = district, area = area))
    }

    suspend fun login(email: String, password: String): Result<UserProfile> =
        authenticate { api.login(ApiLoginRequest(email, password)) }

    suspend fun register(name: String, email: String, phone: String, password: String, passwordConfirmation: String): Result<UserProfile> =
        authenticate { api.register(ApiRegisterRequest(name, email, password, passwordConfirmation, phone.ifBlank { null })) }

    /**
     * Shared by login and register: saves the token and merges the returned user into the stored
     * profile.
     */
    private suspend fun authenticate(call: suspend () -> ApiAuthResponse): Result<UserProfile> = withContext(Dispatchers.IO) {
        try {
            val response = call()
            val token = response.token
            val user = response.data
            // Both a token and a user are required; otherwise the result fails with the server's
            // message, which may be null.
            if (token.isNullOrBlank() || user == null) return@withContext Result.failure(Exception(response.message))
            authToken = token
            prefs.edit().putString(KEY_TOKEN, token).apply()
            // Only name, email and phone come from the server; address, district and area stay as
            // saved.
            val profile = _userProfile.value.copy(name = user.name, email = user.email, phone = user.phone, isLoggedIn = true)
            saveProfile(profile)
            Result.success(profile)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Result.failure(Exception(serverMessage(e), e))
        }
    }

    /** Forgets the token and the logged-in state at once; the server is told in the background. */
    fun logout() {
        // Captured before clearing, because the background call still needs it after authToken is
        // null.
        val token = authToken
        authToken = null
        prefs.edit().remove(KEY_TOKEN).apply()
        saveProfile(_userProfile.value.copy(isLoggedIn = false))
        // With no token there is no server call, only the local logout.
        if (token != null) {
            scope.launch {
                try {
                    api.logout("Bearer $token")
                } catch (e: Exception) {
                    // The local logout already happened.
                }
            }
        }
    }

    /**
     * The one place the profile flow and its saved copy are changed together.
     */
    private fun saveProfile(profile: UserProfile) {
        _userProfile.value = profile
        prefs.edit().putString(KEY_PROFILE, profileAdapter.toJson(profile)).apply()
    }

    // ---- Push ----

    /** Sends this device's push token to the server, with the login when there is one. Failures are ignored. */
    fun registerDevice() {
        // The outer try covers FirebaseMessaging being unavailable; the inner one covers the
        // network call.
        try {
            FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
                fcmToken = token
                scope.launch {
                    try {
                        // The Authorization value is added only when logged in, else null.
                        api.registerDeviceToken(ApiDeviceTokenRequest(token), authToken?.let { "Bearer $it" })
                    } catch (e: Exception) {
                        // Tried again on the next start.
                    }
                }
            }
        } catch (e: Exception) {
            // No push service: nothing to register.
        }
    }

    // ---- Helpers ----

    /** The "message" of an HTTP error body, when the server sent one. */
    private fun serverMessage(e: Exception): String? {
        // Null for non-HTTP failures and for HTTP errors without a body.
        val body = (e as? HttpException)?.response()?.errorBody()?.string() ?: return null
        return try {
            // A blank message or a body that is not the expected JSON gives null.
            messageAdapter.fromJson(body)?.message?.takeIf { it.isNotBlank() }
        } catch (ex: Exception) {
            null
        }
    }

    private fun <T> listAdapter(item: Class<T>): JsonAdapter<List<T>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, item))

    /**
     * Any read or parse failure gives null, so callers keep their current values.
     */
    private fun <T> readCache(key: String, adapter: JsonAdapter<T>): T? = try {
        cache.read(key)?.let { adapter.fromJson(it) }
    } catch (e: Exception) {
        null
    }

    /**
     * Same rule for prefs: unreadable saved JSON reads as absent and the flow starts from its
     * default.
     */
    private fun <T> readPref(key: String, adapter: JsonAdapter<T>): T? = try {
        prefs.getString(key, null)?.let { adapter.fromJson(it) }
    } catch (e: Exception) {
        null
    }

    companion object {
        /**
         * Products asked for per request in refresh.
         */
        private const val PER_PAGE = 50
        private const val KEY_CART = "cart"
        private const val KEY_WISHLIST = "wishlist"
        private const val KEY_ORDERS = "orders"
        private const val KEY_PROFILE = "profile"
        private const val KEY_TOKEN = "token"

        /**
         * The order matters: trackingSteps uses each index as the step that a status reaches.
         */
        private val STEPS = listOf(
            "অর্ডার গ্রহণ করা হয়েছে" to "আপনার অর্ডারটি আমরা পেয়েছি।",
            "অর্ডার নিশ্চিত হয়েছে" to "আমাদের টিম আপনার অর্ডারটি নিশ্চিত করেছে।",
            "পাঠানো হয়েছে" to "আপনার পার্সেলটি কুরিয়ারে দেওয়া হয়েছে।",
            "ডেলিভারি সম্পন্ন" to "পার্সেলটি আপনার কাছে পৌঁছে গেছে।",
        )

        @Volatile
        private var instance: RaikaRepository? = null

        /**
         * Double-checked locking creates one instance; the application context is kept so no
         * Activity is held.
         */
        fun getInstance(context: Context): RaikaRepository =
            instance ?: synchronized(this) {
                instance ?: RaikaRepository(context.applicationContext).also { instance = it }
            }
    }
}
