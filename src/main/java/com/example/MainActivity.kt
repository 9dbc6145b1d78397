/*
 * Hosts the Compose storefront and turns notification intents into navigation requests. onCreate
 * and onNewIntent pass each intent to handleNotificationIntent, which stores either a product slug
 * or a Promotion in one of two MutableStateFlows. RaikaApp collects those flows, hands each value
 * to the view model and then sets the flow back to null. RaikaRoot first shows a splash for a
 * fixed minimum time, then crossfades to RaikaApp. RaikaApp maps the view model's current screen
 * and tab onto a drawer, top bar, bottom nav and content area.
 */
package com.example

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.example.notifications.NotificationHelper
import com.example.ui.components.AppBottomNav
import com.example.ui.components.AppTopBar
import com.example.ui.components.FloatingWhatsAppButton
import com.example.ui.components.NavigationDrawerContent
import com.example.ui.screens.AccountScreen
import com.example.ui.screens.CartScreen
import com.example.ui.screens.CategoryScreen
import com.example.ui.screens.CheckoutScreen
import com.example.ui.screens.HomeScreen
import com.example.ui.screens.LoginScreen
import com.example.ui.screens.MyOrdersScreen
import com.example.ui.screens.OrderSuccessScreen
import com.example.ui.screens.OrderTrackingScreen
import com.example.ui.screens.PolicyScreen
import com.example.ui.screens.ProductDetailScreen
import com.example.ui.screens.PromotionScreen
import com.example.ui.screens.RaikaSplashScreen
import com.example.ui.screens.RegisterScreen
import com.example.ui.screens.SearchScreen
import com.example.ui.screens.ShopScreen
import com.example.ui.screens.WishlistScreen
import com.example.ui.theme.RaikaFashionTheme
import com.example.ui.viewmodel.RaikaViewModel
import com.example.ui.viewmodel.ScreenDestination
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    /**
     * viewModels() scopes this to the activity, so the same instance survives configuration
     * changes and is shared by every screen below.
     */
    private val viewModel: RaikaViewModel by viewModels()
    /**
     * A slug from a notification, waiting for the composition to open it; null means nothing is
     * pending. RaikaApp resets it to null after use, so a later notification with the same slug
     * still counts as a change.
     */
    private val pendingProductSlug = MutableStateFlow<String?>(null)
    /**
     * A promotion from a notification, waiting to be shown; it follows the same set-then-clear
     * rule as pendingProductSlug.
     */
    private val pendingPromotion   = MutableStateFlow<ScreenDestination.Promotion?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Makes the status bar transparent and the navigation bar white, with the dark icons that
        // a light style uses on both bars.
        enableEdgeToEdge(
            statusBarStyle      = SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT),
            navigationBarStyle  = SystemBarStyle.light(Color.WHITE, Color.WHITE)
        )
        // A recreated activity (e.g. after rotation) keeps its intent; it was handled already.
        if (savedInstanceState == null) handleNotificationIntent(intent)
        // ON_START fires at first launch and again each time the activity comes back into view, so
        // the view model refreshes every time the user returns to the app.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) viewModel.refresh()
        })
        // The UI receives the flows rather than the intent, so an intent that arrives later
        // through onNewIntent still reaches a composition that is already running.
        setContent {
            RaikaFashionTheme {
                RaikaRoot(
                    viewModel              = viewModel,
                    pendingProductSlug     = pendingProductSlug,
                    pendingPromotion       = pendingPromotion
                )
            }
        }
    }

    /**
     * An activity that is already running gets later intents here; setIntent makes getIntent
     * return the newest one before the payload is handled.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleNotificationIntent(intent)
    }

    /**
     * Checks are made in order, and the first match wins. Known types are decided inside the when.
     * Any other type, including null, falls back to this order: a slug opens the product, then a
     * URL with no text opens externally, then any text shows a promotion. Example: type "product"
     * with no title or body and slug "abc" sets pendingProductSlug to "abc". Type "promo" with
     * title "Sale" builds a Promotion whose actionValue is null.
     */
    private fun handleNotificationIntent(intent: Intent?) {
        // A null intent does nothing.
        intent ?: return
        val payload = NotificationHelper.readPayload(intent)
        // Each listed type returns from its own branch, so the fallback steps after this when run
        // only for types that are not listed.
        when (payload.type) {
            "new_product" -> {
                // A "new_product" payload with a null or blank slug leaves nothing pending, even
                // when it has a title or body.
                payload.slug?.takeIf { it.isNotBlank() }?.let {
                    pendingProductSlug.value = it
                }
                // Returning here keeps the fallback steps below from acting on this payload a
                // second time.
                return
            }
            "order" -> return
            "product", "url", "category", "promo" -> {
                // With no text there is nothing for a promotion screen to show, so the product is
                // opened directly. If there is also no slug, the payload is dropped.
                if (payload.title.isNullOrBlank() && payload.body.isNullOrBlank()) {
                    payload.slug?.takeIf { it.isNotBlank() }?.let {
                        pendingProductSlug.value = it
                    }
                } else {
                    // If there is any title or body, the payload becomes a promotion screen even
                    // when a slug is present.
                    pendingPromotion.value = buildPromotion(payload)
                }
                return
            }
        }
        // Fallback for unlisted types: a non-blank slug takes priority over the URL and any text.
        if (!payload.slug.isNullOrBlank()) {
            pendingProductSlug.value = payload.slug
            return
        }
        // The URL is opened outside the app only when there is neither a slug nor any text. A
        // payload with none of the three is ignored.
        if (payload.title.isNullOrBlank() && payload.body.isNullOrBlank()) {
            if (!payload.url.isNullOrBlank()) openExternalUrl(payload.url)
            return
        }
        // Here the type is not product, category or url, so buildPromotion sets actionValue to
        // null.
        pendingPromotion.value = buildPromotion(payload)
    }

    /**
     * Missing title or body become empty strings; actionValue holds the slug for product or
     * category, the URL for "url", else null.
     */
    private fun buildPromotion(payload: NotificationHelper.Payload): ScreenDestination.Promotion =
        ScreenDestination.Promotion(
            title     = payload.title ?: "",
            body      = payload.body  ?: "",
            imageUrl  = payload.image,
            actionType = payload.type,
            actionValue = when (payload.type) {
                "product", "category" -> payload.slug
                "url"                 -> payload.url
                else                  -> null
            }
        )

    /**
     * runCatching discards any failure from startActivity, such as when no installed app can
     * handle the URI. NEW_TASK starts the viewer as a separate task.
     */
    private fun openExternalUrl(url: String?) {
        runCatching {
            startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}

/**
 * The splash stays up this long even if the storefront loads sooner; the 420 ms crossfade comes on
 * top of it.
 */
private const val SPLASH_MIN_DURATION_MS = 1650L

/**
 * Shows the splash, then the main app. Both read the same view model, so storefront data loaded
 * during the splash is ready when RaikaApp appears.
 */
@Composable
private fun RaikaRoot(
    viewModel: RaikaViewModel,
    pendingProductSlug: MutableStateFlow<String?>,
    pendingPromotion: MutableStateFlow<ScreenDestination.Promotion?>
) {
    val storefront by viewModel.storefront.collectAsState()
    // Held only with remember, so the flag starts as true every time this composition is created.
    var showSplash by remember { mutableStateOf(true) }

    // The Unit key runs the timer once for each time RaikaRoot enters composition. The timer does
    // not wait for the storefront to finish loading.
    LaunchedEffect(Unit) {
        delay(SPLASH_MIN_DURATION_MS)
        showSplash = false
    }

    // Crossfade switches between the two branches over 420 ms, once, when showSplash becomes
    // false.
    Crossfade(
        targetState = showSplash,
        animationSpec = tween(420, easing = FastOutSlowInEasing),
        label = "splash"
    ) { splash ->
        if (splash) {
            // Because storefront is collected as state, the splash recomposes with the logo and
            // tagline if they arrive while it is showing.
            RaikaSplashScreen(logoUrl = storefront.logoUrl, tagline = storefront.tagline)
        } else {
            // RaikaApp only enters composition after the splash ends. Its effects, such as the
            // permission request and any pending notification navigation, therefore wait until
            // then.
            RaikaApp(
                viewModel = viewModel,
                pendingProductSlug = pendingProductSlug,
                pendingPromotion = pendingPromotion
            )
        }
    }
}

/**
 * Turns view-model state into the full screen tree, and wires every user action back into the view
 * model. It also handles notification navigation, snackbars and back presses through effects keyed
 * on state.
 */
@Composable
fun RaikaApp(
    viewModel: RaikaViewModel,
    pendingProductSlug: MutableStateFlow<String?>,
    pendingPromotion: MutableStateFlow<ScreenDestination.Promotion?>
) {
    // The drawer starts closed and is opened or closed only from coroutines in scope, because
    // open() and close() suspend.
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    // Remembered so that the snackbar queue survives recompositions.
    val snackbarHostState = remember { SnackbarHostState() }

    // Read State Streams
    val currentScreen by viewModel.currentScreen.collectAsState()
    val currentTab by viewModel.currentTab.collectAsState()
    val cartItems by viewModel.cartItems.collectAsState()
    val userMessage by viewModel.userMessage.collectAsState()
    val categories by viewModel.categories.collectAsState()
    // Supplies the logo, brand and contact details shown in the drawer and top bar.
    val storefront by viewModel.storefront.collectAsState()

    // Notification permission (Android 13+)
    val context = LocalContext.current
    // The result callback is empty, so granting or denying the permission changes nothing here.
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { _ -> }
    // Runs once when RaikaApp enters composition. On Android 13 and later, it asks for
    // POST_NOTIFICATIONS only if the permission is not already granted.
    LaunchedEffect(Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val granted = ContextCompat.checkSelfPermission(
                context, Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
            if (!granted) permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    // Open a pending product once it is set, then clear it.
    val pendingSlug by pendingProductSlug.collectAsState()
    // Keyed on the slug, so each new value runs the block once. Clearing the flow to null restarts
    // the effect, but it then does nothing.
    LaunchedEffect(pendingSlug) {
        pendingSlug?.let {
            viewModel.openProductBySlug(it)
            pendingProductSlug.value = null
        }
    }
    // Open a pending promotion once it is set, then clear it.
    val pendingPromo by pendingPromotion.collectAsState()
    // Same pattern as the slug: the view model navigates to the promotion, then the flow is
    // cleared so a recomposition does not reopen it.
    LaunchedEffect(pendingPromo) {
        pendingPromo?.let {
            viewModel.navigateTo(it)
            pendingPromotion.value = null
        }
    }

    // showSnackbar suspends until the snackbar is dismissed or times out, and only then is the
    // message cleared. If a new message arrives first, the effect restarts with it, which cancels
    // the current snackbar.
    LaunchedEffect(userMessage) {
        userMessage?.let { msg ->
            snackbarHostState.showSnackbar(msg)
            viewModel.clearUserMessage()
        }
    }

    // Handle hardware/gesture back press manually
    BackHandler(enabled = currentScreen !is ScreenDestination.MainTabs) {
        viewModel.navigateBack()
    }

    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet(drawerShape = RectangleShape) {
                // Selecting a category first sets the shop filter and then selects tab 1, which
                // renders ShopScreen, so the shop opens already filtered. The hotline action
                // launches WhatsApp.
                NavigationDrawerContent(
                    categories = categories,
                    brandName = storefront.brandName,
                    tagline = storefront.tagline,
                    phone = storefront.phone,
                    pages = storefront.pages,
                    onCloseDrawer = { scope.launch { drawerState.close() } },
                    onNavigateToTab = { viewModel.selectTab(it) },
                    onSelectCategory = { catSlug -> viewModel.setShopCategoryFilter(catSlug); viewModel.selectTab(1) },
                    onTrackOrder = { viewModel.navigateTo(ScreenDestination.OrderTracking()) },
                    onCallHotline = { viewModel.launchWhatsApp() },
                    onOpenPage = { title, slug -> viewModel.openPage(title, slug) },
                    facebookUrl = storefront.facebook,
                    instagramUrl = storefront.instagram,
                    youtubeUrl = storefront.youtube,
                    onSocialLinkClick = { url -> viewModel.openExternalUrl(url) }
                )
            }
        }
    ) {
        // safeDrawing insets keep content clear of system bars and cutouts. The top bar title is
        // null for the main tabs and other screens, which leaves AppTopBar to decide what to show.
        // A Policy screen shows its own title.
        Scaffold(
            contentWindowInsets = WindowInsets.safeDrawing,
            topBar = {
                val title = when (currentScreen) {
                    is ScreenDestination.ProductDetail -> "পণ্যের বিবরণ"
                    is ScreenDestination.Search -> "অনুসন্ধান"
                    is ScreenDestination.Checkout -> "চেকআউট"
                    is ScreenDestination.OrderSuccess -> "অর্ডার সফল"
                    is ScreenDestination.OrderTracking -> "অর্ডার ট্র্যাকিং"
                    is ScreenDestination.MyOrders -> "আমার অর্ডার"
                    is ScreenDestination.Wishlist -> "আমার উইশলিস্ট"
                    is ScreenDestination.Policy -> (currentScreen as ScreenDestination.Policy).title
                    is ScreenDestination.Promotion -> "অফার ও ক্যাম্পেইন"
                    is ScreenDestination.Login -> "লগইন"
                    is ScreenDestination.Register -> "নতুন অ্যাকাউন্ট"
                    else -> null
                }

                AppTopBar(
                    onOpenDrawer = { scope.launch { drawerState.open() } },
                    onOpenSearch = { viewModel.navigateTo(ScreenDestination.Search) },
                    showBackButton = currentScreen !is ScreenDestination.MainTabs,
                    onBackPress = { viewModel.navigateBack() },
                    customTitle = title,
                    logoUrl = storefront.logoUrl
                )
            },
            bottomBar = {
                AppBottomNav(
                    currentTab = currentTab,
                    cartCount = cartItems.sumOf { it.quantity },
                    onTabSelect = { viewModel.selectTab(it) }
                )
            },
            snackbarHost = {
                SnackbarHost(hostState = snackbarHostState)
            },
            floatingActionButton = {
                FloatingWhatsAppButton(
                    onClick = { viewModel.launchWhatsApp() },
                    modifier = Modifier.padding(bottom = 8.dp)
                )
            }
        ) { paddingValues ->
            Box(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
                // Binding the value to screen lets each branch smart-cast it, which is not
                // possible on the delegated currentScreen. The top bar therefore needs an explicit
                // cast for Policy.
                when (val screen = currentScreen) {
                    is ScreenDestination.MainTabs -> {
                        // Tabs 0 to 4 map to Home, Shop, Categories, Cart and Account; any other
                        // index renders nothing.
                        when (currentTab) {
                            // A category tapped here sets the shop filter and then switches to tab
                            // 1, the same path the drawer uses.
                            0 -> HomeScreen(
                                viewModel = viewModel,
                                onProductClick = { viewModel.openProduct(it) },
                                onCategoryClick = { cat -> 
                                    viewModel.setShopCategoryFilter(cat.slug)
                                    viewModel.selectTab(1)
                                },
                                onViewAllCategoriesClick = { viewModel.selectTab(2) },
                                onShopNowClick = { viewModel.selectTab(1) },
                                onOpenPage = { title, slug -> viewModel.openPage(title, slug) }
                            )
                            // Reads its filter from the view model, so a category chosen on
                            // another tab or in the drawer applies here.
                            1 -> ShopScreen(
                                viewModel = viewModel,
                                onProductClick = { viewModel.openProduct(it) }
                            )
                            // Uses the same filter-then-switch-to-Shop sequence as the Home screen
                            // and the drawer.
                            2 -> CategoryScreen(
                                viewModel = viewModel,
                                onCategoryClick = { cat ->
                                    viewModel.setShopCategoryFilter(cat.slug)
                                    viewModel.selectTab(1)
                                }
                            )
                            // Checkout is pushed as its own destination, while continuing to shop
                            // just switches to tab 1.
                            3 -> CartScreen(
                                viewModel = viewModel,
                                onCheckoutClick = { viewModel.navigateTo(ScreenDestination.Checkout) },
                                onContinueShopping = { viewModel.selectTab(1) },
                                onProductClick = { viewModel.openProduct(it) }
                            )
                            // Each account action pushes a destination. Tracking starts with
                            // OrderTracking(), which has no order id.
                            4 -> AccountScreen(
                                viewModel = viewModel,
                                onNavigateToOrders = { viewModel.navigateTo(ScreenDestination.MyOrders) },
                                onNavigateToTracking = { viewModel.navigateTo(ScreenDestination.OrderTracking()) },
                                onNavigateToWishlist = { viewModel.navigateTo(ScreenDestination.Wishlist) },
                                onOpenPage = { title, slug -> viewModel.openPage(title, slug) },
                                onNavigateToLogin = { viewModel.navigateTo(ScreenDestination.Login) },
                                onNavigateToRegister = { viewModel.navigateTo(ScreenDestination.Register) }
                            )
                        }
                    }
                    is ScreenDestination.ProductDetail -> {
                        // The product comes from the destination itself, so the screen shows
                        // whatever openProduct or openProductBySlug placed there.
                        ProductDetailScreen(product = screen.product, viewModel = viewModel)
                    }
                    is ScreenDestination.Search -> {
                        SearchScreen(
                            viewModel = viewModel,
                            onProductClick = { viewModel.openProduct(it) }
                        )
                    }
                    is ScreenDestination.Checkout -> {
                        // Receives only the view model, so any difference between a full checkout
                        // and a one-click order must come from the view model's state.
                        CheckoutScreen(viewModel = viewModel)
                    }
                    is ScreenDestination.OneClickOrder -> {
                        // OneClickOrder renders the same CheckoutScreen as Checkout.
                        CheckoutScreen(viewModel = viewModel)
                    }
                    is ScreenDestination.OrderSuccess -> {
                        // Tracking from here passes the id of the order just placed, so the
                        // tracking screen can start with it filled in.
                        OrderSuccessScreen(
                            order = screen.order,
                            onTrackOrder = { id -> viewModel.navigateTo(ScreenDestination.OrderTracking(id)) },
                            onReturnHome = { viewModel.selectTab(0) }
                        )
                    }
                    is ScreenDestination.OrderTracking -> {
                        // initialOrderId is whatever the destination was built with; it is absent
                        // when tracking is opened from the drawer or the account screen.
                        OrderTrackingScreen(initialOrderId = screen.initialOrderId, viewModel = viewModel)
                    }
                    is ScreenDestination.MyOrders -> {
                        MyOrdersScreen(
                            viewModel = viewModel,
                            onTrackOrder = { id -> viewModel.navigateTo(ScreenDestination.OrderTracking(id)) }
                        )
                    }
                    is ScreenDestination.Wishlist -> {
                        WishlistScreen(
                            viewModel = viewModel,
                            onProductClick = { viewModel.openProduct(it) }
                        )
                    }
                    is ScreenDestination.Policy -> {
                        // Both title and content come from the destination, so this screen makes
                        // no view-model calls.
                        PolicyScreen(
                            title = screen.title,
                            content = screen.content
                        )
                    }
                    is ScreenDestination.Promotion -> {
                        // The action hands the whole promotion to the view model, which acts on
                        // its actionType and actionValue.
                        PromotionScreen(
                            promotion = screen,
                            onAction = { viewModel.performPromotionAction(screen) }
                        )
                    }
                    is ScreenDestination.Login -> {
                        // Opening registration pushes Register on top of Login.
                        LoginScreen(
                            viewModel = viewModel,
                            onOpenRegister = { viewModel.navigateTo(ScreenDestination.Register) }
                        )
                    }
                    is ScreenDestination.Register -> {
                        RegisterScreen(
                            viewModel = viewModel,
                            onOpenLogin = { viewModel.navigateBack() }
                        )
                    }
                    else -> {
                        // Default safety measure
                        viewModel.selectTab(0)
                    }
                }
            }
        }
    }
}
