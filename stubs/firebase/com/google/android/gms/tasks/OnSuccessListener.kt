// Local stand-in for Google Play services' OnSuccessListener, used by the Firebase SDK stand-in in
// this folder (Firebase Cloud Messaging can't be reached from this machine).
package com.google.android.gms.tasks

fun interface OnSuccessListener<in TResult> {
    fun onSuccess(result: TResult)
}
