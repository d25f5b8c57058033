/*
 * Retrofit endpoint declarations: one call fetches the dashboard, the other fetches a photo list
 * sized by width and height sent as w and h.
 */
package cz.jalmevel.obnotro.network

import cz.jalmevel.obnotro.model.DashBoard
import cz.jalmevel.obnotro.model.Photo

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ObnotroApiClient {

    @GET("dashboard.php")
    fun getDashboard(): Call<DashBoard>

    @GET("lido-gallery.php")
    fun getGallery(
        @Query("w") width: Int,
        @Query("h") height: Int,
    ): Call<List<Photo>>
}
