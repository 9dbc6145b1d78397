package com.example.notifications

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging

/**
 * Subscribes this install to the store's broadcast topic, so pushes sent to every customer reach
 * it.
 */
object FirebaseTopics {
    private const val TOPIC_ALL = "all"

    fun subscribe(context: Context) {
        FirebaseApp.initializeApp(context)
        FirebaseMessaging.getInstance().subscribeToTopic(TOPIC_ALL)
    }
}
