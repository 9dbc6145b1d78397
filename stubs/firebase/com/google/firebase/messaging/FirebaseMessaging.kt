// Local stand-in for the Firebase SDK's FirebaseMessaging: Firebase Cloud Messaging can't be
// reached from this machine and the real SDK would try to. The token is generated here and kept
// for the install; topic subscriptions are only recorded. Nothing here leaves this machine.
package com.google.firebase.messaging

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import java.util.UUID

class FirebaseMessaging private constructor(private val app: FirebaseApp) {
    private val subscribedTopics = linkedSetOf<String>()

    /** The topics subscribed to since this app started, in subscription order. */
    val topics: Set<String>
        get() = synchronized(subscribedTopics) { subscribedTopics.toSet() }

    /**
     * This install's push token: a random UUID made on first use and kept in the app's
     * SharedPreferences, so it stays the same across restarts until the app's data is cleared.
     */
    val token: Task<String>
        get() = synchronized(this) {
            val prefs = app.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val kept = prefs.getString(KEY_TOKEN, null)
            val value = kept ?: UUID.randomUUID().toString().also {
                prefs.edit().putString(KEY_TOKEN, it).apply()
            }
            Task(value)
        }

    fun subscribeToTopic(topic: String): Task<Void?> {
        synchronized(subscribedTopics) { subscribedTopics += topic }
        return Task(null)
    }

    companion object {
        private const val PREFS_NAME = "firebase_messaging_stand_in"
        private const val KEY_TOKEN = "token"

        @Volatile
        private var instance: FirebaseMessaging? = null

        /** Like the SDK, this needs FirebaseApp.initializeApp to have run in this process. */
        @JvmStatic
        fun getInstance(): FirebaseMessaging = synchronized(this) {
            val app = FirebaseApp.current
                ?: throw IllegalStateException("Default FirebaseApp is not initialized in this process.")
            instance?.takeIf { it.app === app } ?: FirebaseMessaging(app).also { instance = it }
        }
    }
}
