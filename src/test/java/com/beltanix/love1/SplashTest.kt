/*
 * Tests the splash step that asks the backend where to go. Before each test, APIClient's Retrofit
 * is pointed at a MockWebServer, and each test checks which screen the activity ends on. A URL
 * answer is saved and opens the web screen with attribution and deep-link parameters appended. The
 * answer word in any case, a dropped connection or an error status opens the game. A saved answer
 * skips the call.
 */
package com.beltanix.love1

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.appsflyer.AppsFlyerLib
import com.beltanix.love1.data.APIClient
import com.beltanix.love1.preferences.SharedPref
import com.beltanix.love1.ui.fragments.MainFragment
import com.beltanix.love1.ui.fragments.SplashFragment
import com.beltanix.love1.ui.fragments.WebFragment
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val server = MockWebServer()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val pref = SharedPref(app)

    @Before
    fun pointClientAtServer() {
        freshStart()
        server.start()
        // Set before any activity starts, so the splash call reaches the mock server.
        APIClient.retrofit = Retrofit.Builder().baseUrl(server.url("/"))
            .addConverterFactory(GsonConverterFactory.create()).build()
    }

    @After
    fun stopServer() = server.shutdown()

    private fun launchAndAnswer(intent: Intent = Intent(app, MainActivity::class.java)): MainActivity {
        lateinit var activity: MainActivity
        ActivityScenario.launch<MainActivity>(intent).onActivity { activity = it }
        // Moves the main looper's clock five seconds ahead so timed start-up work runs, then waits
        // for the screen to change.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS)
        waitUntil { activity.screen() !is SplashFragment }
        return activity
    }

    @Test
    fun answerOpensWebScreenWithSavedParameters() {
        pref.saveStatus("Non-organic")
        pref.saveCampaign("spring_bob_x sale")
        pref.saveAdset("set1")
        pref.saveAdId("ad7")
        pref.saveChannel("chan")
        pref.saveParam(hashMapOf("media source" to "Face book"))
        // The answer is a URL ending in u=, to which the AppsFlyer id is appended.
        server.enqueue(MockResponse().setBody("""{"result":"https://site.example/?u="}"""))
        val intent = Intent(app, MainActivity::class.java)
            .setData(Uri.parse("app://open?x=1&y=2&Target_Url=https://t.example"))

        val web = launchAndAnswer(intent).screen() as WebFragment

        // Only af_status goes with the request, as a query on the fixed path.
        assertEquals("/hfGzHKd4?af_status=Non-organic", server.takeRequest(1, TimeUnit.SECONDS)?.path)
        assertEquals("https://site.example/?u=", pref.score)
        val uid = AppsFlyerLib.getInstance().getAppsFlyerUID(app)
        // Trace: the saved URL, then the uid, then &deep=yes with the intent's query minus
        // Target_Url, then the saved fields. Spaces become underscores. buyer_name is bob, the
        // campaign's second underscore-separated part. The param key "media source" becomes
        // media_source.
        assertEquals(
            "https://site.example/?u=$uid&deep=yes&x=1&y=2&af_status=Non-organic&c=spring_bob_x_sale" +
                "&buyer_name=bob&adset=set1&ad_id=ad7&af_channel=chan&media_source=Face_book",
            web.requireArguments().getString("param1")
        )
    }

    @Test
    fun checkAnswerInAnyCaseOpensGame() {
        server.enqueue(MockResponse().setBody("""{"result":"BELTANIX"}"""))
        // BELTANIX differs only in case from the answer the game tests save, and still opens the
        // game.
        assertTrue(launchAndAnswer().screen() is MainFragment)
    }

    @Test
    fun failedCallOpensGame() {
        // The connection drops before any answer, so the call fails.
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START))
        assertTrue(launchAndAnswer().screen() is MainFragment)
    }

    @Test
    fun errorStatusOpensGameAndSavesNothing() {
        server.enqueue(MockResponse().setResponseCode(500))
        assertTrue(launchAndAnswer().screen() is MainFragment)
        // An error status leaves the saved answer empty.
        assertEquals("", pref.score)
    }

    @Test
    fun savedResultIsUsedWithoutCall() {
        pref.saveScore("https://saved.example/")
        lateinit var activity: MainActivity
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
        shadowOf(Looper.getMainLooper()).idle()

        val web = activity.screen() as WebFragment
        // The intent has no deep link, so the built URL ends in &deep=no.
        assertTrue(web.requireArguments().getString("param1")!!.endsWith("&deep=no"))
        // With an answer already saved, no request reaches the server.
        assertEquals(0, server.requestCount)
    }
}
