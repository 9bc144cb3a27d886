/*
 * Gives the splash screen a string, either cached or fetched from the server, and builds the
 * deep-link part of the web URL. On creation it posts the string saved in SharedPref if there is
 * one. Otherwise it waits 5 seconds on a Handler, then calls the API with the stored status. A
 * successful response is saved and posted. A failure or empty body posts the finish event. Any
 * delayed call still pending is removed in onCleared, so a model that has gone away never starts
 * the request.
 */
package com.beltanix.love1.ui.fragments

import android.app.Application
import android.content.Intent
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.beltanix.love1.data.APIClient
import com.beltanix.love1.data.ApiInterface
import com.beltanix.love1.model.DataModel
import com.beltanix.love1.preferences.SharedPref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class SplashViewModel(application: Application) : AndroidViewModel(application) {
    private val TAG = SplashViewModel::class.simpleName
    private var score: String = ""
    /**
     * A Handler with no looper uses the looper of the thread that creates it, so the delayed
     * request starts on that thread.
     */
    private val handler = Handler()

    private val _eventGameFinish = MutableLiveData<Boolean>()
    val eventGameFinish: LiveData<Boolean>
        get() = _eventGameFinish

    private val _dataString = MutableLiveData<String>()
    val dataString: LiveData<String>
        get() = _dataString


    init {
        // Once a value is saved, later launches post it at once and make no network call.
        score = SharedPref(application).score!!
        if (score.length > 0) {
            Log.e(TAG, "${score}from pref")
            _dataString.postValue(score)
        } else {
            delayFunction({ getDataInfoModel() }, 5000)
        }
    }

    fun getDataInfoModel(): LiveData<String> {
        val apiService = APIClient.client.create(ApiInterface::class.java)

        val call = apiService.getProjectList(SharedPref(getApplication()).status)

        call.enqueue(object : Callback<DataModel> {
            override fun onResponse(call: Call<DataModel>, response: Response<DataModel>) {
                // A missing body, as with an error status, is sent to onFailure wrapped in
                // HttpException, so the screen gets the finish event and no string.
                val body = response.body() ?: return onFailure(call, HttpException(response))
                score = body.result.toString()
                // Saved before posting, so the next launch takes the cached branch in init.
                SharedPref(getApplication()).saveScore(score)
                Log.e(TAG, "${score}from server")
                // postValue works from any thread, so it is safe to use in the callback.
                _dataString.postValue(score)
            }

            override fun onFailure(call: Call<DataModel>, t: Throwable) {
                Log.e("ERROR : ", Log.getStackTraceString(t))
                _eventGameFinish.postValue(true)
            }
        })
        // Returns the same LiveData the fragment already observes; the delayed call in init
        // ignores it.
        return dataString
    }

    fun delayFunction(function: () -> Unit, delay: Long) {
        handler.postDelayed(function, delay)
    }

    override fun onCleared() {
        super.onCleared()
        handler.removeCallbacksAndMessages(null)
    }

    fun getDeeplink(intent: Intent): String {
        var link = ""
        if (intent.dataString != null) {
            val deeplink = intent.dataString

            if (deeplink!!.isNotEmpty()) {

                if (deeplink.contains("?")) {
                    val index1 = deeplink.indexOf("?")
                    val substring = deeplink.substring(index1)
                    link = substring.replaceFirst("?", "&")
                } else {
                    // A link with no "?" is kept whole, scheme included.
                    link = deeplink
                }

                if (link.contains("&target_url", true)) {
                    val index = link.indexOf("&target_url", ignoreCase = true)
                    link = link.substring(0, index)
                }

                // Saved only when the intent carries non-empty data, so later launches without
                // data reuse the last saved link.
                SharedPref(getApplication()).saveDeeplink(link)
            }
        }

        // Reading back the saved value means a launch with no intent data still reports an earlier
        // link.
        link = SharedPref(getApplication()).deeplink!!
        return if (link.isNotEmpty()) {
            "&deep" + "=" + "yes" + link
        } else {
            "&deep" + "=" + "no"
        }
    }

    fun onClick(v: View?) {
    }
}
