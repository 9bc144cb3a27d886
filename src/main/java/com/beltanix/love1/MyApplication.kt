/*
 * Starts AppsFlyer attribution and OneSignal push when the process starts. AppsFlyer delivers
 * conversion data through the listener. Every entry whose text isn't "null" is merged into the
 * parameter map that SharedPref holds. A few known keys (status, campaign, adset, ad id, channel)
 * are also saved on their own, and a channel value also sends an "af_update" event. The other
 * callbacks only log.
 */
package com.beltanix.love1

import android.app.Application
import android.util.Log
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.onesignal.OneSignal
import com.beltanix.love1.constants.AppConstants
import com.beltanix.love1.preferences.SharedPref

class MyApplication : Application() {
    private val LOG_TAG = MyApplication::class.java.simpleName
    override fun onCreate() {
        super.onCreate()

        val af_id = getString(R.string.appsflyer_id)
        val conversionListener: AppsFlyerConversionListener = object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(conversionDataMap: MutableMap<String, Any>?) {

                // Loads the previously saved map so new conversion data merges over it: matching
                // keys are overwritten and older keys stay.
                val sharedPref = SharedPref(this@MyApplication)
                val paramHash: HashMap<String, String> = sharedPref.param


                if (conversionDataMap != null) {
                    for ((key, value) in conversionDataMap) {
                        Log.e(
                            LOG_TAG, "conversion_attribute2:  " + key + " = " + value
                        )

                        // A null value becomes the text "null" through toString and is left out of
                        // the map, but the single-key saves below still receive "null".
                        if (!value.toString().equals("null", ignoreCase = true)) {
                            paramHash.put(key, value.toString())
                        }

                        // Keys match ignoring case, so "AF_STATUS" is also saved as the status.
                        if (key.equals(AppConstants.STATUS_KEY, ignoreCase = true)) {
                            sharedPref.saveStatus(value.toString())
                        }

                        if (key.equals(AppConstants.CAMPAIGN_KEY, ignoreCase = true)) {
                            sharedPref.saveCampaign(value.toString())
                        }

                        if (key.equals(AppConstants.ADSET_KEY, ignoreCase = true)) {
                            sharedPref.saveAdset(value.toString())
                        }

                        if (key.equals(AppConstants.AD_ID_KEY, ignoreCase = true)) {
                            sharedPref.saveAdId(value.toString())
                        }

                        if (key.equals(AppConstants.CHANNEL_KEY, ignoreCase = true)) {
                            sharedPref.saveChannel(value.toString())

                            val cvMap = HashMap<String, Any>()
                            cvMap.put("af_channel", value.toString())
                            AppsFlyerLib.getInstance()
                                .trackEvent(this@MyApplication, "af_update", cvMap)
                        }
                    }
                }

                // Saved once after the loop, even when conversionDataMap is null, in which case
                // the unchanged map is written back.
                sharedPref.saveParam(paramHash)


            }

            override fun onConversionDataFail(errorMessage: String) {
                Log.e(LOG_TAG, "error onAttributionFailure :  $errorMessage")

            }

            override fun onAppOpenAttribution(attributionData: MutableMap<String, String>?) {
                if (attributionData != null) {
                    for ((key, value) in attributionData) {
                        Log.e(LOG_TAG, "onAppOpen_attribute: $key = $value");

                    }
                }
            }


            override fun onAttributionFailure(errorMessage: String) {
                Log.e(LOG_TAG, "error onAttributionFailure :  $errorMessage")
            }
        }


        // The listener is registered at init, before startTracking, and its success callback is
        // the only place that conversion data gets stored.
        AppsFlyerLib.getInstance().init(af_id, conversionListener, this)
        AppsFlyerLib.getInstance().startTracking(this)



        // Notifications that arrive while the app is in the foreground show as system
        // notifications, and the device is unsubscribed when the user turns notifications off.
        OneSignal.startInit(this)
            .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
            .unsubscribeWhenNotificationsAreDisabled(true)
            .init()
    }

}
