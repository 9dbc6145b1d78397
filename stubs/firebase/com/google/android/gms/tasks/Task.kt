// Local stand-in for Google Play services' Task, used by the Firebase SDK stand-in in this folder
// (Firebase Cloud Messaging can't be reached from this machine). Every Task here is already
// complete and successful.
package com.google.android.gms.tasks

class Task<T> internal constructor(private val value: T) {
    val result: T
        get() = value

    /** The task is already complete, so the listener is called at once. */
    fun addOnSuccessListener(listener: OnSuccessListener<T>): Task<T> {
        listener.onSuccess(value)
        return this
    }
}
