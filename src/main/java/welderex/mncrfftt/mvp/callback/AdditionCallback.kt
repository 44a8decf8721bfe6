/*
 * Receives the outcome of an AdditionModel list load: the items or the error.
 */
package welderex.mncrfftt.mvp.callback

import welderex.mncrfftt.data.api.AdditionItem

interface AdditionCallback {

    fun onLoadAdditionsComplete(additions: List<AdditionItem>)

    fun onLoadAdditionsError(error: Throwable)

}
