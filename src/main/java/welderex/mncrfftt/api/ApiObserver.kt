/*
 * Adapts the RxJava Observer to two callbacks: each item goes to onSuccess, an error goes to
 * onFailure, and completion and subscription are ignored.
 */
package welderex.mncrfftt.api

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

interface ApiObserver<T> : Observer<T> {

    override fun onComplete() {}

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: T) {
        onSuccess(t)
    }

    override fun onError(e: Throwable) {
        onFailure(e)
    }

    fun onSuccess(response: T)

    fun onFailure(error: Throwable)

}
