/*
 * Tests the web screen that opens when the saved backend answer is a URL. It covers the page load,
 * the WebView settings, links kept inside the WebView, the back key and the image file chooser.
 * Each test launches MainActivity and idles the main looper until navigation settles. It then
 * works on the WebView of the WebFragment shown. Key events and chooser results are fed in
 * directly rather than through the system.
 */
package com.beltanix.love1

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.beltanix.love1.preferences.SharedPref
import com.beltanix.love1.ui.fragments.WebFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class WebFragmentTest {
    private lateinit var activity: MainActivity
    private lateinit var webView: WebView

    /** The app reaches the web screen at once with a backend answer saved earlier. */
    @Before
    fun openWebScreen() {
        freshStart()
        // A saved URL answer sends start-up straight to the web screen without a network call.
        SharedPref(ApplicationProvider.getApplicationContext<Application>()).saveScore("https://page.example/?id=")
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
        shadowOf(Looper.getMainLooper()).idle()
        webView = (activity.screen() as WebFragment).requireView().findViewById(R.id.webView)
    }

    /**
     * A main-frame GET made with a gesture, for calling shouldOverrideUrlLoading directly.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /** The back key as the WebView's key listener gets it (the host's WebView does not pass keys on). */
    private fun back() = ReflectionHelpers.getField<View.OnKeyListener>(
        ReflectionHelpers.getField(webView, "mListenerInfo"), "mOnKeyListener"
    ).onKey(webView, KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))

    @Test
    fun pageLoadsWithSettingsLinksStayInsideAndBackGoesBack() {
        val web = shadowOf(webView)
        // The WebView loads exactly the URL passed as param1, which begins with the saved answer.
        assertEquals(activity.screen()!!.requireArguments().getString("param1"), web.lastLoadedUrl)
        assertTrue(web.lastLoadedUrl.startsWith("https://page.example/?id="))
        val settings = webView.settings
        assertTrue(settings.javaScriptEnabled && settings.domStorageEnabled && settings.supportZoom() &&
            settings.supportMultipleWindows() && settings.allowFileAccess && settings.allowContentAccess)
        assertFalse(settings.allowFileAccessFromFileURLs || settings.allowUniversalAccessFromFileURLs)
        // The host keeps no third-party cookie setting (its CookieManager ignores it).
        assertTrue(CookieManager.getInstance().acceptCookie())

        // true, with the URL loaded into the same WebView, keeps link navigation inside the app.
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(webView, request("https://page.example/next")))
        assertEquals("https://page.example/next", web.lastLoadedUrl)

        // With history, back goes back once. Without it, the key is still consumed (true), but
        // goBack is not called again.
        web.setCanGoBack(true)
        assertTrue(back())
        assertEquals(1, web.goBackInvocations)
        web.setCanGoBack(false)
        assertTrue(back())
        assertEquals(1, web.goBackInvocations)
    }

    @Test
    fun fileChooserHandsPickedImageOrNullToThePage() {
        // Chooser params asking to open a single image.
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent()
        }
        val received = mutableListOf<Array<Uri>?>()
        val callback = ValueCallback<Array<Uri>> { received.add(it) }
        val picked = Uri.parse("content://images/1")

        // Round one returns a picked image; round two cancels with no data. Each round must start
        // its own chooser.
        for (result in listOf(Intent().setData(picked), null)) {
            assertTrue(shadowOf(webView).webChromeClient.onShowFileChooser(webView, callback, params))
            val started = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_CHOOSER, started.intent.action)
            assertEquals("image/*", started.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
            // The low 16 bits hold the fragment's own request code, 1. A fragment's request
            // reaches the activity with an index packed into the upper bits.
            assertEquals(1, started.requestCode and 0xffff)
            shadowOf(activity).receiveResult(started.intent,
                if (result != null) Activity.RESULT_OK else Activity.RESULT_CANCELED, result)
        }

        // A picked image reaches the page as a one-item array; a cancel gives null.
        assertArrayEquals(arrayOf(picked), received[0])
        assertNull(received[1])

        // A result with no file request waiting (e.g. the screen was rebuilt while picking) is ignored.
        activity.screen()!!.onActivityResult(1, Activity.RESULT_CANCELED, null)
        // The callback was not called again, so only the two round results are there.
        assertEquals(2, received.size)
    }
}
