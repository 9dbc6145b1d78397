package com.example

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.example.notifications.NotificationHelper
import com.example.ui.theme.RaikaFashionTheme
import com.example.ui.viewmodel.RaikaViewModel
import com.example.ui.viewmodel.ScreenDestination
import kotlinx.coroutines.flow.MutableStateFlow

class MainActivity : ComponentActivity() {
    private val viewModel: RaikaViewModel by viewModels()
    /**
     * Holds a product slug from a notification until the Compose root reads it; a StateFlow so a
     * later onNewIntent reaches an already-composed screen.
     */
    private val pendingProductSlug = MutableStateFlow<String?>(null)
    private val pendingPromotion   = MutableStateFlow<ScreenDestination.Promotion?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(
            statusBarStyle      = SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT),
            navigationBarStyle  = SystemBarStyle.light(Color.WHITE, Color.WHITE)
        )
        handleNotificationIntent(intent)
        // Refreshes on every ON_START, including each return from the background, not only on
        // first launch.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) viewModel.refresh()
        })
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

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without this, getIntent would keep returning the launching intent instead of the latest
        // notification.
        setIntent(intent)
        handleNotificationIntent(intent)
    }

    private fun handleNotificationIntent(intent: Intent?) {
        intent ?: return
        val payload = NotificationHelper.readPayload(intent)
        // "order" opens nothing here. For the listed types, a payload with no title and no body
        // goes straight to the product slug, and otherwise becomes a promotion.
        when (payload.type) {
            "new_product" -> {
                payload.slug?.takeIf { it.isNotBlank() }?.let {
                    pendingProductSlug.value = it
                }
                return
            }
            "order" -> return
            "product", "url", "category", "promo" -> {
                if (payload.title.isNullOrBlank() && payload.body.isNullOrBlank()) {
                    payload.slug?.takeIf { it.isNotBlank() }?.let {
                        pendingProductSlug.value = it
                    }
                } else {
                    pendingPromotion.value = buildPromotion(payload)
                }
                return
            }
        }
        // For any other or missing type, a slug takes priority, then a bare URL opens externally,
        // then a promotion.
        if (!payload.slug.isNullOrBlank()) {
            pendingProductSlug.value = payload.slug
            return
        }
        if (payload.title.isNullOrBlank() && payload.body.isNullOrBlank()) {
            if (!payload.url.isNullOrBlank()) openExternalUrl(payload.url)
            return
        }
        pendingPromotion.value = buildPromotion(payload)
    }

    /**
     * Missing title or body become empty strings; productId holds the slug for product or
     * category, the URL for "url", else null.
     */
    private fun buildPromotion(payload: NotificationHelper.Payload): ScreenDestination.Promotion =
        ScreenDestination.Promotion(
            title     = payload.title ?: "",
            body      = payload.body  ?: "",
            image     = payload.image,
            actionType = payload.type,
            productId = when (payload.type) {
                "product", "category" -> payload.slug
                "url"                 -> payload.url
                else                  -> null
            }
        )

    private fun openExternalUrl(url: String?) {
        // Failures such as no app handling the URL are swallowed.
        runCatching {
            startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
