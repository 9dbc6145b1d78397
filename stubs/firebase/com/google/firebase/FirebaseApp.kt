// Local stand-in for the Firebase SDK's FirebaseApp: Firebase Cloud Messaging can't be reached
// from this machine and the real SDK would try to. It only keeps the application context for the
// FirebaseMessaging stand-in; nothing here leaves this machine.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(internal val applicationContext: Context) {
    companion object {
        @Volatile
        internal var current: FirebaseApp? = null
            private set

        /**
         * Returns the app already initialised for this application, else keeps the application
         * context in a new one. A new Application object (a new process) gets a new one.
         */
        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp? = synchronized(this) {
            val appContext = context.applicationContext ?: context
            current?.takeIf { it.applicationContext === appContext }
                ?: FirebaseApp(appContext).also { current = it }
        }
    }
}
