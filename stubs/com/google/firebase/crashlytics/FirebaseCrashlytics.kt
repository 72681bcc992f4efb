// Stand-in for Firebase Crashlytics (not served here): it writes to Android's log.
package com.google.firebase.crashlytics

import android.util.Log

object FirebaseCrashlytics {
    fun getInstance() = this

    fun recordException(throwable: Throwable) {
        Log.e("FirebaseCrashlytics", "recordException", throwable)
    }
}
