/*
 * Wraps the list requests of Network.API so each one subscribes on the io scheduler and delivers
 * its results on the Android main thread; callers share the single instance from getInstance.
 */
package welderex.mncrfftt.api

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import welderex.mncrfftt.data.api.Additions

class ApiManager {

    private val api = Network.API

    fun loadMaps(): Observable<Additions> {
        return api.loadMaps()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun loadMods(): Observable<Additions> {
        return api.loadMods()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //Singleton
    companion object {

        @Volatile private var INSTANCE: ApiManager? = null

        /**
         * The first check reads the volatile field without locking once it is set; the second
         * check, inside the lock, stops two racing threads from each building an instance.
         */
        fun getInstance(): ApiManager = INSTANCE ?: synchronized(this) {
            INSTANCE ?: ApiManager().also { INSTANCE = it }
        }

    }

}
