package com.beltanix.love1.data

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class APIClient {
    companion object {
        val baseURL = "https://backend.example/"

        var retofit: Retrofit? = null

        /**
         * Builds Retrofit on first access and returns the same instance afterwards. Retrofit needs
         * baseURL to end with "/".
         */
        val client: Retrofit
            get() {
                if (retofit == null) {
                    retofit = Retrofit.Builder()
                        .baseUrl(baseURL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                }
                return retofit!!
            }
    }
}
