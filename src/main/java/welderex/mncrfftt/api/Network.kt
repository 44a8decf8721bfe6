/*
 * Builds the single Retrofit client behind Api once, when the companion is first used, taking its
 * base address from the api.url system property.
 */
package welderex.mncrfftt.api

import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class Network {

    //Singleton
    companion object {

        private val BASE_URL = System.getProperty("api.url", "http://203.0.113.10/")
        /**
         * A connection may take up to 10 seconds, while each read waits at most 5, which also
         * limits pauses during a streamed download.
         */
        private const val CONNECT_TIMEOUT_SECONDS = 10L
        private const val READ_TIMEOUT_SECONDS = 5L

        private val OK_HTTP_CLIENT = OkHttpClient.Builder()
            .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build()

        /**
         * Only fields marked with Expose are read, so every data class field needs that annotation
         * to be filled; lenient parsing accepts loosely formed JSON.
         */
        private val GSON = GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .setLenient()
            .create()

        /**
         * The RxJava2 adapter is what lets Api methods return Observable.
         */
        private val RETROFIT = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(OK_HTTP_CLIENT)
            .addConverterFactory(GsonConverterFactory.create(GSON))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

        val API: Api = RETROFIT.create(Api::class.java)

    }

}
