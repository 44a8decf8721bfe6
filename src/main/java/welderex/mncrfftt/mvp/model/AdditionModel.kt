/*
 * Loads the map or mod list through the shared ApiManager and hands the callback either the item
 * list or the error.
 */
package welderex.mncrfftt.mvp.model

import io.reactivex.Observable
import welderex.mncrfftt.api.ApiManager
import welderex.mncrfftt.api.ApiObserver
import welderex.mncrfftt.data.api.Additions
import welderex.mncrfftt.mvp.base.BaseModel
import welderex.mncrfftt.mvp.callback.AdditionCallback

class AdditionModel(callback: AdditionCallback) : BaseModel<AdditionCallback>(callback) {

    private val apiManager = ApiManager.getInstance()

    fun loadMaps() {
        loadAdditions(apiManager.loadMaps())
    }

    fun loadMods() {
        loadAdditions(apiManager.loadMods())
    }

    /**
     * Subscribing here starts the request, and every call makes a new one. ApiManager observes on
     * the main thread, so both callback methods run there.
     */
    private fun loadAdditions(observable: Observable<Additions>) {
        observable.subscribe(object : ApiObserver<Additions> {

            override fun onSuccess(response: Additions) {
                callback.onLoadAdditionsComplete(response.list)
            }

            override fun onFailure(error: Throwable) {
                callback.onLoadAdditionsError(error)
            }

        })
    }

}
