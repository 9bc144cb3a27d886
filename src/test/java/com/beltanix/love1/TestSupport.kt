/*
 * Shared helpers for the Robolectric tests. They find the navigation host and the screen it shows,
 * run the main looper until a condition holds, and reset static state before each test.
 */
package com.beltanix.love1

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/** The navigation host of main_activity. */
fun MainActivity.navHost() =
    supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

/** The screen the navigation host shows now. */
fun MainActivity.screen(): Fragment? = navHost().childFragmentManager.primaryNavigationFragment

/** Runs the main looper until check holds; background work (network) gets time in between. */
fun waitUntil(check: () -> Boolean) {
    // At most 400 rounds with a 25 ms sleep each, about ten seconds, before failing.
    repeat(400) {
        shadowOf(Looper.getMainLooper()).idle()
        if (check()) return
        Thread.sleep(25)
    }
    throw AssertionError("condition not met in time")
}

/**
 * Before each test: ViewModels get this test's Application (the lifecycle library keeps the first
 * one in a static, and the host makes a new one per test), and MediaPlayer knows the app's sounds
 * (the device's part).
 */
fun freshStart() {
    // Clears the cached factory, so the next one is built with this test's Application.
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
        .apply { isAccessible = true }.set(null, null)
    // Every sound reports a 60,000 ms length and prepares with no delay.
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
}
