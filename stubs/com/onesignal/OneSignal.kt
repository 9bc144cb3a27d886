// Stand-in for the OneSignal 3.x push SDK, which can't be resolved here; push is a service that is
// not rebuilt. It holds only the members MyApplication calls and keeps the settings it is given.
package com.onesignal

import android.content.Context

object OneSignal {
    enum class OSInFocusDisplayOption { None, InAppAlert, Notification }

    var settings: Builder? = null
        private set

    @JvmStatic
    fun startInit(context: Context) = Builder(context)

    class Builder(val context: Context) {
        var inFocusDisplay = OSInFocusDisplayOption.InAppAlert
        var unsubscribeWhenDisabled = false

        fun inFocusDisplaying(option: OSInFocusDisplayOption) = apply { inFocusDisplay = option }

        fun unsubscribeWhenNotificationsAreDisabled(set: Boolean) = apply { unsubscribeWhenDisabled = set }

        fun init() {
            // Only keeps this builder; the real OneSignal starts the SDK here.
            settings = this
        }
    }
}
