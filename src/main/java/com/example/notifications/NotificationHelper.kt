package com.example.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build

/**
 * Notification channels, and the values a tapped notification hands to MainActivity through its
 * intent extras.
 */
object NotificationHelper {
    private const val CHANNEL_ID = "raika_updates"

    /**
     * The values MainActivity reads from a tapped notification; each is null when its extra is
     * absent.
     */
    data class Payload(
        val type: String?,
        val slug: String?,
        val title: String?,
        val body: String?,
        val image: String?,
        val url: String?
    )

    /**
     * Creates the app's channel on Android 8 and later; below that there are no channels.
     * Creating a channel that already exists changes nothing, so this is safe on every start.
     */
    fun ensureChannels(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val channel = NotificationChannel(
            CHANNEL_ID,
            "অফার ও আপডেট",
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "নতুন পণ্য, অফার ও অর্ডারের খবর"
        }
        context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
    }

    fun readPayload(intent: Intent): Payload = Payload(
        type  = intent.getStringExtra("type"),
        slug  = intent.getStringExtra("slug"),
        title = intent.getStringExtra("title"),
        body  = intent.getStringExtra("body"),
        image = intent.getStringExtra("image"),
        url   = intent.getStringExtra("url")
    )
}
