package com.beltanix.love1

import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import com.beltanix.love1.databinding.SplashFragmentBinding
import com.beltanix.love1.ui.fragments.SplashFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startShowsSplashInTheNavigationHost() {
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity ->
            val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
            assertEquals(R.id.nav_splash, host.navController.currentDestination?.id)
            val splash = host.childFragmentManager.primaryNavigationFragment as SplashFragment
            val binding = androidx.databinding.DataBindingUtil.getBinding<SplashFragmentBinding>(splash.requireView())!!
            assertTrue(binding.viewModel != null)
        }
    }
}
