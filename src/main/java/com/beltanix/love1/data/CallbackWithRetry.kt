/*
 * Retrofit callback that re-sends a failed call up to three times. Each retry uses a fresh clone,
 * since a Call runs only once; subclasses supply onResponse.
 */
package com.beltanix.love1.data

import android.util.Log
import retrofit2.Call
import retrofit2.Callback

abstract class CallbackWithRetry<T> : Callback<T> {
    private var retryCount = 0

    override fun onFailure(call: Call<T>, t: Throwable) {
        // Post-increment: counts 0, 1 and 2 pass, so the log shows 1 to 3. The fourth failure is
        // dropped silently, and subclasses are never told.
        if (retryCount++ < TOTAL_RETRIES) {
            Log.e(TAG, "Retrying... ($retryCount out of $TOTAL_RETRIES)")
            retry(call)
        }
    }

    private fun retry(call: Call<T>?) {
        call?.clone()?.enqueue(this)
    }

    companion object {
        private val TAG = CallbackWithRetry::class.java.simpleName
        private const val TOTAL_RETRIES = 3
    }
}
