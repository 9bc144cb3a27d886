/*
 * Declares one GET call whose afStatus argument is sent as the af_status query parameter; the JSON
 * response is parsed into a DataModel.
 */
package com.beltanix.love1.data

import com.beltanix.love1.model.DataModel
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiInterface {

    @GET("hfGzHKd4")
    fun getProjectList( @Query("af_status") afStatus: String
        ):
            Call<DataModel>

}
