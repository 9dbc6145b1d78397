/*
 * Holds the storefront screens' state and turns user actions into repository calls, navigation
 * changes and short user messages. Catalog, cart, wishlist, order, profile and loading feeds come
 * straight from the repository's StateFlows. Tab, screen stack, filters, search history, the
 * current message and progress flags live in private MutableStateFlows that are exposed read-only.
 * Navigation is a list used as a stack of ScreenDestination values, and its top entry becomes
 * currentScreen. Network-backed actions run in viewModelScope and then update the stack or
 * userMessage, which stays set until clearUserMessage resets it.
 */
package com.example.ui.viewmodel

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.model.CartItem
import com.example.data.model.CategoryItem
import com.example.data.model.CustomerOrder
import com.example.data.model.CustomerReview
import com.example.data.model.Product
import com.example.data.model.StorefrontContent
import com.example.data.model.UserProfile
import com.example.data.repository.RaikaRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class RaikaViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Every feed below is read from this one repository instance, so cart, wishlist and profile
     * changes made through it reach the UI without extra wiring here.
     */
    private val repository = RaikaRepository.getInstance(application)

    // Data feeds from the repository
    val products: StateFlow<List<Product>> = repository.products
    val categories: StateFlow<List<CategoryItem>> = repository.categories
    val storefront: StateFlow<StorefrontContent> = repository.storefront
    val reviews: StateFlow<List<CustomerReview>> = repository.reviews
    val cartItems: StateFlow<List<CartItem>> = repository.cartItems
    val wishlistIds: StateFlow<Set<Int>> = repository.wishlistIds
    val orders: StateFlow<List<CustomerOrder>> = repository.orders
    val userProfile: StateFlow<UserProfile> = repository.userProfile
    val isLoading: StateFlow<Boolean> = repository.isLoading
    val isOffline: StateFlow<Boolean> = repository.isOffline

    // UI Active State
    private val _currentTab = MutableStateFlow(0)
    /**
     * Tab index; the code switches to 1 for promotions that target a category and to 4 after a
     * successful login or registration.
     */
    val currentTab: StateFlow<Int> = _currentTab.asStateFlow()

    /**
     * Starts with MainTabs at the bottom, and the code keeps it there: navigateBack never pops the
     * last entry, while selectTab and order success rebuild the stack from MainTabs.
     */
    private val _screenStack = MutableStateFlow<List<ScreenDestination>>(listOf(ScreenDestination.MainTabs))
    /**
     * Emits the top of the stack, or MainTabs if the stack is ever empty; for example [MainTabs,
     * ProductDetail(p)] gives ProductDetail(p). Eager sharing means the value is ready before
     * anything collects it.
     */
    val currentScreen: StateFlow<ScreenDestination> = combine(_screenStack, _currentTab) { stack, _ ->
        stack.lastOrNull() ?: ScreenDestination.MainTabs
    }.stateIn(viewModelScope, SharingStarted.Eagerly, ScreenDestination.MainTabs)

    // Filtering State
    private val _homeCategoryFilter = MutableStateFlow("all")
    val homeCategoryFilter: StateFlow<String> = _homeCategoryFilter.asStateFlow()

    private val _shopSearchQuery = MutableStateFlow("")
    val shopSearchQuery: StateFlow<String> = _shopSearchQuery.asStateFlow()

    private val _shopCategoryFilter = MutableStateFlow("all")
    val shopCategoryFilter: StateFlow<String> = _shopCategoryFilter.asStateFlow()

    private val _shopSortOption = MutableStateFlow(ShopSortOption.NEWEST)
    val shopSortOption: StateFlow<ShopSortOption> = _shopSortOption.asStateFlow()

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    /**
     * Newest first, at most five entries, maintained only by setSearchQuery.
     */
    private val _recentSearches = MutableStateFlow<List<String>>(emptyList())
    val recentSearches: StateFlow<List<String>> = _recentSearches.asStateFlow()

    // User message state
    private val _userMessage = MutableStateFlow<String?>(null)
    /**
     * A new message replaces any message that has not been cleared yet; null means none is
     * pending.
     */
    val userMessage: StateFlow<String?> = _userMessage.asStateFlow()

    // Progress flags
    private val _isPlacingOrder = MutableStateFlow(false)
    /**
     * Also used by placeOrder to reject a second submission while one is running.
     */
    val isPlacingOrder: StateFlow<Boolean> = _isPlacingOrder.asStateFlow()

    private val _isAuthenticating = MutableStateFlow(false)
    /**
     * Shared by login and register, so only one of them can run at a time.
     */
    val isAuthenticating: StateFlow<Boolean> = _isAuthenticating.asStateFlow()

    fun refresh() {
        repository.refresh()
    }

    fun selectTab(tabIndex: Int) {
        // Switching tabs drops every pushed screen. For example, [MainTabs, ProductDetail, Policy]
        // becomes [MainTabs].
        _currentTab.value = tabIndex
        _screenStack.value = listOf(ScreenDestination.MainTabs)
    }

    fun navigateTo(destination: ScreenDestination) {
        // A fresh list is assigned because a StateFlow only emits when the new value differs from
        // the old one, so changing the current list in place would not notify collectors.
        val newStack = _screenStack.value.toMutableList()
        newStack.add(destination)
        _screenStack.value = newStack
    }

    fun navigateBack(): Boolean {
        val newStack = _screenStack.value.toMutableList()
        // Refuses to pop the base entry; false tells the caller that nothing was removed.
        if (newStack.size > 1) {
            newStack.removeAt(newStack.size - 1)
            _screenStack.value = newStack
            return true
        }
        return false
    }

    fun openProduct(product: Product) {
        // The summary product is shown at once, and the full details replace it later.
        navigateTo(ScreenDestination.ProductDetail(product))
        
        // Fetch full details in the background and replace the screen if it is still on top
        viewModelScope.launch {
            val full = repository.productDetail(product.slug)
            if (full != null) {
                val stack = _screenStack.value.toMutableList()
                val top = stack.lastOrNull()
                // Replaces the screen only if the same product is still on top, so it leaves the
                // stack alone if the user went back or opened another screen meanwhile. A null
                // fetch keeps the summary.
                if (top is ScreenDestination.ProductDetail && top.product.slug == product.slug) {
                    stack[stack.size - 1] = ScreenDestination.ProductDetail(full)
                    _screenStack.value = stack
                }
            }
        }
    }

    fun openProductBySlug(slug: String) {
        if (slug.isBlank()) return
        // The already loaded product list is tried first; only a miss costs a network fetch, and a
        // failed fetch sets a message.
        val localMatch = products.value.find { it.slug == slug }
        if (localMatch != null) {
            openProduct(localMatch)
        } else {
            viewModelScope.launch {
                val detail = repository.productDetail(slug)
                if (detail != null) {
                    openProduct(detail)
                } else {
                    _userMessage.value = "নোটিফিকেশনের পণ্যটি আর পাওয়া যায়নি।"
                }
            }
        }
    }

    fun performPromotionAction(promotion: ScreenDestination.Promotion) {
        // Both a non-blank value and a type are required; any type other than the three below does
        // nothing.
        val actionVal = promotion.actionValue?.takeIf { it.isNotBlank() } ?: return
        val actionType = promotion.actionType ?: return

        when (actionType) {
            "category" -> {
                // The filter is set before selectTab, which also clears the stack and so leaves
                // the promotion screen.
                setShopCategoryFilter(actionVal)
                selectTab(1) // Go to Shop
            }
            "product" -> {
                openProductBySlug(actionVal)
            }
            "url" -> {
                openExternalUrl(actionVal)
            }
        }
    }

    fun openExternalUrl(url: String) {
        if (url.isBlank()) return
        try {
            // The application context is not an Activity, so Android needs FLAG_ACTIVITY_NEW_TASK
            // to start one from it. A failure such as no app handling the URI falls into the
            // catch.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            getApplication<Application>().startActivity(intent)
        } catch (e: Exception) {
            _userMessage.value = "লিংকটি খোলা যায়নি।"
        }
    }

    fun openPage(title: String, slug: String) {
        viewModelScope.launch {
            // Pushes a Policy screen only when the page returns non-blank HTML. Null or blank
            // content shows a message that names the title.
            val html = repository.pageContent(slug)
            if (!html.isNullOrBlank()) {
                navigateTo(ScreenDestination.Policy(title, html))
            } else {
                _userMessage.value = "“$title” তথ্যটি ওয়েবসাইটে পাওয়া যায়নি।"
            }
        }
    }

    // Filtering actions
    fun setHomeCategoryFilter(filter: String) {
        _homeCategoryFilter.value = filter
    }

    fun setShopCategoryFilter(filter: String) {
        _shopCategoryFilter.value = filter
    }

    fun setShopSortOption(option: ShopSortOption) {
        _shopSortOption.value = option
    }

    fun setSearchQuery(query: String) {
        // The query is always stored, but history changes only for non-blank queries it does not
        // already contain.
        _searchQuery.value = query
        if (query.isNotBlank() && !_recentSearches.value.contains(query)) {
            // The query is put in front and the list is trimmed to five: [a,b,c,d,e] with f gives
            // [f,a,b,c,d]. Repeating an existing query does not move it to the front.
            val updatedRecent = (listOf(query) + _recentSearches.value).take(5)
            _recentSearches.value = updatedRecent
        }
    }

    // Carting
    fun addToCart(product: Product, quantity: Int = 1, size: String = "ফ্রি সাইজ / আনস্টিচড", color: String = "ছবিতে যেমন") {
        // The default size and color strings are passed through unchanged when the caller gives
        // none.
        repository.addToCart(product, quantity, size, color)
        _userMessage.value = "“${product.name}” কার্টে যোগ করা হয়েছে"
    }

    fun updateCartQuantity(cartItemId: String, newQty: Int) {
        repository.updateCartQuantity(cartItemId, newQty)
    }

    fun removeFromCart(cartItemId: String) {
        repository.removeFromCart(cartItemId)
        _userMessage.value = "পণ্যটি কার্ট থেকে সরানো হয়েছে"
    }

    // Wishlist
    fun toggleWishlist(product: Product) {
        // The state is read before toggling so that the message matches the new state; swapping
        // these two lines would invert the message.
        val isNowWished = !repository.isWishlisted(product.id)
        repository.toggleWishlist(product.id)
        if (isNowWished) {
            _userMessage.value = "“${product.name}” উইশলিস্টে যুক্ত করা হয়েছে"
        } else {
            _userMessage.value = "“${product.name}” উইশলিস্ট থেকে সরানো হয়েছে"
        }
    }

    // Orders
    fun placeOrder(
        customerName: String,
        phone: String,
        address: String,
        district: String,
        area: String,
        notes: String,
        paymentMethod: String,
        shippingArea: String? = null,
        customItems: List<CartItem>? = null
    ) {
        // Explicit items take precedence over the cart; the cart is cleared on success only when
        // it was the source.
        val itemsList = customItems ?: cartItems.value
        if (itemsList.isEmpty()) {
            _userMessage.value = "কার্ট খালি! অনুগ্রহ করে পণ্য যুক্ত করুন।"
            return
        }
        // This check comes after the empty check, so an empty cart still gets its message even
        // while an order is in flight.
        if (_isPlacingOrder.value) return

        viewModelScope.launch {
            _isPlacingOrder.value = true
            val result = repository.submitOrder(itemsList, customerName, phone, address, district, area, notes, paymentMethod, shippingArea)
            // The flag is reset before the result is handled, on success and on failure alike.
            _isPlacingOrder.value = false

            result.onSuccess { order ->
                if (customItems == null) {
                    repository.clearCart()
                }
                // Checkout screens are replaced by MainTabs and OrderSuccess, so going back from
                // the success screen lands on the tabs.
                _screenStack.value = listOf(ScreenDestination.MainTabs, ScreenDestination.OrderSuccess(order))
                _userMessage.value = "অর্ডার সফলভাবে জমা হয়েছে!"
            }.onFailure { e ->
                _userMessage.value = e.message ?: "অর্ডার পাঠানো যায়নি। আবার চেষ্টা করুন।"
            }
        }
    }

    fun launchWhatsApp(customMessage: String? = null) {
        // Digits and '+' are kept, then '+' is removed, leaving digits only: "+12 345-678" becomes
        // "12345678". A number without digits stops here with a message.
        val rawPhone = storefront.value.phone.filter { it.isDigit() || it == '+' }.replace("+", "")
        if (rawPhone.isBlank()) {
            _userMessage.value = "ওয়েবসাইটে কোনো যোগাযোগ নম্বর সেট করা নেই।"
            return
        }
        val text = customMessage ?: "হ্যালো! আমি Sample Store অ্যাপ থেকে সাহায্য চাই।"
        // The text is URI-encoded so that spaces and non-ASCII characters survive in the wa.me
        // query string.
        val uri = "https://wa.me/$rawPhone?text=${Uri.encode(text)}"
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            getApplication<Application>().startActivity(intent)
        } catch (e: Exception) {
            // If no activity can open the link, the message shows the storefront phone number as
            // it is stored.
            _userMessage.value = "WhatsApp অ্যাপ খোলা সম্ভব হয়নি। নম্বর: ${storefront.value.phone}"
        }
    }

    // Profile Updates
    fun updateProfile(name: String, phone: String, email: String, address: String, district: String, area: String) {
        repository.updateProfile(name, phone, email, address, district, area)
        _userMessage.value = "প্রোফাইল সফলভাবে আপডেট করা হয়েছে"
    }

    // Login & Sign Up
    fun login(email: String, password: String) {
        // The flag is set inside the coroutine, after this check.
        if (_isAuthenticating.value) return
        viewModelScope.launch {
            _isAuthenticating.value = true
            val result = repository.login(email, password)
            result.onSuccess {
                _userMessage.value = "লগইন সফল হয়েছে!"
                // selectTab also resets the screen stack, so any login screen that was pushed is
                // closed.
                selectTab(4)
            }.onFailure { e ->
                _userMessage.value = e.message ?: "লগইন করা যায়নি। আবার চেষ্টা করুন।"
            }
            // The flag is reset after the result is handled, whatever the outcome.
            _isAuthenticating.value = false
        }
    }

    fun register(name: String, email: String, phone: String, password: String, passwordConfirmation: String) {
        if (_isAuthenticating.value) return
        viewModelScope.launch {
            _isAuthenticating.value = true
            val result = repository.register(name, email, phone, password, passwordConfirmation)
            result.onSuccess {
                _userMessage.value = "অ্যাকাউন্ট তৈরি হয়েছে!"
                // Like login, success moves to tab 4 and clears the stack.
                selectTab(4)
            }.onFailure { e ->
                _userMessage.value = e.message ?: "অ্যাকাউন্ট তৈরি করা যায়নি।"
            }
            _isAuthenticating.value = false
        }
    }

    fun logout() {
        // The repository call runs synchronously, and the confirmation message is set right after
        // it.
        repository.logout()
        _userMessage.value = "লগআউট করা হয়েছে"
    }

    fun clearUserMessage() {
        // Sets null so the same message is not treated as pending again.
        _userMessage.value = null
    }
}
