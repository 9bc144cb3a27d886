/*
 * Checks MainActivity's start-up and helpers under Robolectric. It covers the splash destination
 * and its binding, and the SDK set-up done when the application starts. It also covers the
 * AppsFlyer conversion listener writing into SharedPref, deep-link text building, the ignored back
 * key, and the signing-hash toast and share. Tests about application set-up skip launching,
 * because the application has already started for each test.
 */
package com.beltanix.love1

import android.app.Application
import android.content.Intent
import android.content.pm.Signature
import android.os.Bundle
import android.util.Base64
import androidx.databinding.DataBindingUtil
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.AppsFlyerLibCore
import com.appsflyer.AppsFlyerProperties
import com.beltanix.love1.databinding.SplashFragmentBinding
import com.beltanix.love1.preferences.SharedPref
import com.beltanix.love1.ui.fragments.SplashFragment
import com.facebook.FacebookSdk
import com.facebook.applinks.AppLinkData
import com.onesignal.OneSignal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() = freshStart()

    private fun launch(): MainActivity {
        lateinit var activity: MainActivity
        // onActivity runs on the main thread once the activity has resumed, so activity is set
        // before launch returns it.
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
        return activity
    }

    @Test
    fun startShowsSplashInTheNavigationHost() {
        val activity = launch()

        assertEquals(R.id.nav_splash, activity.navHost().navController.currentDestination?.id)
        val splash = activity.screen() as SplashFragment
        // The splash fragment must have put a view model into its binding.
        assertNotNull(DataBindingUtil.getBinding<SplashFragmentBinding>(splash.requireView())!!.viewModel)
        assertTrue(FacebookSdk.getAutoInitEnabled() && FacebookSdk.isFullyInitialized())
    }

    @Test
    fun appStartSetsUpAttributionAndPush() {
        // No launch is needed: these values are set while the application starts.
        assertEquals(app.getString(R.string.appsflyer_id), AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.AF_KEY))
        val push = OneSignal.settings!!
        // OneSignal.settings holds the builder that was passed to init, so the chosen options can
        // be read back.
        assertEquals(OneSignal.OSInFocusDisplayOption.Notification, push.inFocusDisplay)
        assertTrue(push.unsubscribeWhenDisabled)
    }

    @Test
    fun conversionDataIsSavedAndMerged() {
        val pref = SharedPref(app)
        pref.saveParam(hashMapOf("earlier" to "1"))
        // The listener sits in a static field of AppsFlyerLibCore. It is found by its type, so the
        // field's name does not matter.
        val listener = AppsFlyerLibCore::class.java.declaredFields
            .first { it.type == AppsFlyerConversionListener::class.java }
            .apply { isAccessible = true }.get(null) as AppsFlyerConversionListener

        // Debug logging makes the SDK log the event it sends, which the wait at the end looks for.
        AppsFlyerLib.getInstance().setDebugLog(true)
        // ad_id is the text "null". It is saved as adId but left out of the merged param map.
        listener.onConversionDataSuccess(mutableMapOf<String, Any>("AF_STATUS" to "Non-organic", "c" to "camp one",
            "adset" to "set", "ad_id" to "null", "af_channel" to "chan", "media_source" to "fb"))

        assertEquals("Non-organic", pref.status)
        assertEquals("camp one", pref.campaign)
        assertEquals("set", pref.adset)
        assertEquals("null", pref.adId)
        assertEquals("chan", pref.channel)
        // The new data is merged into the earlier saved map rather than replacing it.
        assertEquals(mapOf("earlier" to "1", "AF_STATUS" to "Non-organic", "c" to "camp one", "adset" to "set",
            "af_channel" to "chan", "media_source" to "fb"), pref.param)
        // The update event is sent asynchronously, so the log is polled until it appears.
        waitUntil { ShadowLog.getLogsForTag("AppsFlyer_5.4.3").any { it.msg.endsWith("sendTrackingWithEvent: af_update") } }
    }

    @Test
    fun deferredLinkKeepsItsQueryAndIsRemembered() {
        val activity = launch()
        // A deferred link whose target URL carries the query a=1&b=2.
        val link = AppLinkData.createFromAlApplinkData(Intent().putExtra("al_applink_data",
            Bundle().apply { putString("target_url", "https://x.example/p?a=1&b=2") }))

        // With no link and nothing saved, getDeeplink gives &deep=no. A link gives &deep=yes plus
        // its query and saves that query. A later null link reuses the saved query.
        assertEquals("&deep=no", activity.getDeeplink(null))
        assertEquals("&deep=yes&a=1&b=2", activity.getDeeplink(link))
        assertEquals("&a=1&b=2", SharedPref(app).deeplink)
        assertEquals("&deep=yes&a=1&b=2", activity.getDeeplink(null))
    }

    @Test
    fun systemBackIsIgnored() {
        val activity = launch()
        // Back neither finishes the activity nor leaves the splash screen.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        assertTrue(activity.screen() is SplashFragment)
    }

    @Test
    fun signingHashIsShownAndShared() {
        // A fixed signature, so the expected hash can be computed in the test.
        val signature = Signature("0102030405")
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(signature)
        val activity = launch()

        activity.printHashKey(activity)

        // SHA digest of the signature bytes, Base64-encoded with DEFAULT flags (0), which keep the
        // trailing newline in the text.
        val hash = String(Base64.encode(MessageDigest.getInstance("SHA").digest(signature.toByteArray()), 0))
        assertEquals(hash, ShadowToast.getTextOfLatestToast())
        // The share goes out as a chooser whose wrapped intent carries the same hash as its text.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals("Share flower information", chooser.getStringExtra(Intent.EXTRA_TITLE))
        assertEquals(hash, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }
}
