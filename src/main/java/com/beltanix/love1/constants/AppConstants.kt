/*
 * Holds fixed key strings. The attribution field names among them are matched, ignoring case,
 * against AppsFlyer conversion data in MyApplication.
 */
package com.beltanix.love1.constants

class AppConstants {
    companion object {
        const val CHECK_KEY = "beltanix"

        const val STATUS_KEY = "af_status"
        const val CAMPAIGN_KEY = "c"
        const val ADSET_KEY = "adset"
        const val AD_ID_KEY = "ad_id"
        const val BUYER_NAME_KEY = "buyer_name"
        const val DEEP_LINK_KEY = "deep_link"
        const val CHANNEL_KEY = "af_channel"
        const val PARAM_KEY = "af_param"
        const val DATA_KEY = "data"
        const val PREF_KEY = "pref"
    }
}
