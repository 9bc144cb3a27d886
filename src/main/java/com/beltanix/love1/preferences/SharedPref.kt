/*
 * Keeps a set of string values and one string map in a private preferences file named "pref", each
 * under its own fixed key. The init block opens the file. Each save method writes with apply,
 * which does not block the caller, and each matching property reads the value back. A key that is
 * absent reads as an empty string. The map is stored as Gson JSON text and parsed back on read.
 */
package com.beltanix.love1.preferences

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class SharedPref(app: Application) {
    /**
     * It is nullable, so every access goes through a safe call. The property initializer runs
     * before init, and init then replaces this null.
     */
    private var sp: SharedPreferences? = null

    /**
     * The value is stored under the key "data", not under "score".
     */
    fun saveScore(score: String?){
        sp?.edit()?.putString("data", score)?.apply()
    }

    val score: String? get() {
        return sp?.getString("data", "")
    }

    fun saveDeeplink(value: String?){
        sp?.edit()?.putString("deep_link", value)?.apply()
    }

    val deeplink: String? get() {
        return sp?.getString("deep_link", "")
    }

    fun saveStatus(value: String?){
        sp?.edit()?.putString("af_status", value)?.apply()
    }

    val status: String get() {
        // Unlike the other getters, this one is non-null. If the safe call yields null, toString
        // turns it into the text "null".
        return sp?.getString("af_status", "").toString()
    }

    fun saveCampaign(value: String?){
        sp?.edit()?.putString("c", value)?.apply()
    }

    val campaign: String? get() {
        return sp?.getString("c", "")
    }

    fun saveAdset(value: String?){
        sp?.edit()?.putString("adset", value)?.apply()
    }

    val adset: String? get() {
        return sp?.getString("adset", "")
    }

    fun saveAdId(value: String?){
        sp?.edit()?.putString("ad_id", value)?.apply()
    }

    val adId: String? get() {
        return sp?.getString("ad_id", "")
    }

    fun saveChannel(value: String?){
        sp?.edit()?.putString("af_channel", value)?.apply()
    }

    val channel: String? get() {
        return sp?.getString("af_channel", "")
    }

    fun saveParam(map: HashMap<String, String>){
        // The map is stored as one JSON string; for example, a map holding k to v becomes
        // {"k":"v"}.
        val json = Gson().toJson(map)
        sp?.edit()?.putString("af_param", json)?.apply()
    }

    val param: HashMap<String, String> get() {
        val json = sp?.getString("af_param", "").toString()

        // An absent key reads as "", which skips parsing and returns a fresh empty map. Otherwise
        // the TypeToken tells Gson to build a HashMap of strings from the stored JSON.
        if(json.isNotEmpty()){
            val listType = object : TypeToken<HashMap<String,String>>() {}.type
            return Gson().fromJson(json, listType)
        }
        return HashMap()
    }

    init{
        sp = app.getSharedPreferences("pref", Context.MODE_PRIVATE)
    }
}
