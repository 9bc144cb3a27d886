/*
 * Checks CallbackWithRetry's retry count with real Retrofit calls to a MockWebServer. A call that
 * always fails is attempted four times in all. A call that fails once and then succeeds reports a
 * single response. Counting's semaphores let the test thread wait, with timeouts, for callbacks
 * that arrive on OkHttp's threads.
 */
package com.beltanix.love1.data

import com.beltanix.love1.model.DataModel
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CallbackWithRetryTest {
    /** Counts what reaches it; every failure still goes through CallbackWithRetry. */
    private class Counting : CallbackWithRetry<DataModel>() {
        /**
         * Each failure or response releases one permit, which the test takes with a timeout.
         */
        val failures = Semaphore(0)
        val responses = Semaphore(0)
        var result = ""

        override fun onFailure(call: Call<DataModel>, t: Throwable) {
            failures.release()
            // super.onFailure is where the retry happens, so it must still be called after
            // counting.
            super.onFailure(call, t)
        }

        override fun onResponse(call: Call<DataModel>, response: Response<DataModel>) {
            // Stores the body before releasing, so the waiting test reads result only after it is
            // set.
            result = response.body()!!.result
            responses.release()
        }
    }

    private fun call(server: MockWebServer) = Retrofit.Builder().baseUrl(server.url("/"))
        .addConverterFactory(GsonConverterFactory.create()).build()
        .create(ApiInterface::class.java).getProjectList("organic")

    @Test
    fun failedCallIsSentFourTimesInAll() {
        val server = MockWebServer().apply { start() }
        val call = call(server)
        // Shutting the server down before enqueueing makes every attempt fail to connect.
        server.shutdown()
        val callback = Counting()

        call.enqueue(callback)

        // Four failures arrive within ten seconds, and no fifth comes within another second: four
        // attempts in all.
        assertTrue(callback.failures.tryAcquire(4, 10, TimeUnit.SECONDS))
        assertFalse(callback.failures.tryAcquire(1, 1, TimeUnit.SECONDS))
        assertEquals(0, callback.responses.availablePermits())
    }

    @Test
    fun callThatSucceedsOnARetryRespondsOnce() {
        val server = MockWebServer().apply { start() }
        // The first response drops the connection after reading the request, so only the retry
        // gets the body.
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST))
        server.enqueue(MockResponse().setBody("""{"result":"ok"}"""))
        val callback = Counting()

        call(server).enqueue(callback)

        assertTrue(callback.responses.tryAcquire(10, TimeUnit.SECONDS))
        assertEquals("ok", callback.result)
        // One failure, then one response, from two requests.
        assertEquals(1, callback.failures.availablePermits())
        assertEquals(2, server.requestCount)
        server.shutdown()
    }
}
