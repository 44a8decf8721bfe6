/*
 * Declares the HTTP endpoints that Network turns into a client: two list requests returned as
 * Observables, and a file download streamed through a Call.
 */
package welderex.mncrfftt.api

import io.reactivex.Observable
import welderex.mncrfftt.data.api.Additions
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface Api {

    @GET("/mcpe/maps")
    fun loadMaps(): Observable<Additions>

    @GET("/mcpe/mods")
    fun loadMods() : Observable<Additions>

    @Streaming
    @GET
    fun downloadAddition(@Url url: String): Call<ResponseBody>

}
