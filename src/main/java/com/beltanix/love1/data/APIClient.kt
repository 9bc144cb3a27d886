/*
 * Builds one Retrofit instance the first time client is read, pointed at baseURL, with Gson
 * converting JSON bodies.
 */
package com.beltanix.love1.data

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class APIClient {
    companion object {
        val baseURL = "https://backend.example/"

        /**
         * Public and mutable: setting it to null makes the next read of client build a new
         * instance.
         */
        var retrofit: Retrofit? = null

        val client: Retrofit
            get() {
                if (retrofit == null) {
                    retrofit = Retrofit.Builder()
                        .baseUrl(baseURL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                }
                return retrofit!!
            }
    }
}
