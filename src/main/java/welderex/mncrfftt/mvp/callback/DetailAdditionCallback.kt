/*
 * Receives download progress in percent, completion, or an error from DetailAdditionModel, all on
 * its worker thread.
 */
package welderex.mncrfftt.mvp.callback

import welderex.mncrfftt.data.api.DownloadItem

interface DetailAdditionCallback {

    fun onDownloadingAdditionProgress(progress: Int)

    fun onDownloadingAdditionComplete(download: DownloadItem)

    fun onDownloadingAdditionError(error: Throwable)

}
