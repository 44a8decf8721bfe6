/*
 * Downloads one file of an item on a new thread, writes it to a file from AdditionUtils, and
 * reports progress, completion or failure through the callback. The caller and that thread share
 * the volatile downloading flag: downloadAddition sets it, interruptDownloadingAddition clears it
 * to stop the copy loop, and the error and completion paths also clear it. Callbacks run on the
 * worker thread, not the main thread.
 */
package welderex.mncrfftt.mvp.model

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import welderex.mncrfftt.api.Network
import welderex.mncrfftt.data.api.DownloadItem
import welderex.mncrfftt.mvp.base.BaseModel
import welderex.mncrfftt.mvp.callback.DetailAdditionCallback
import welderex.mncrfftt.utils.AdditionUtils

class DetailAdditionModel(callback: DetailAdditionCallback) : BaseModel<DetailAdditionCallback>(callback) {

    @Volatile
    private var downloading = false

    /**
     * Returns at once. The flag is set before the thread starts, so the worker sees true even when
     * an earlier run left it false.
     */
    fun downloadAddition(download: DownloadItem, additionId: Int) {
        downloading = true
        Thread(object : Runnable {

            override fun run() {
                //Making request
                val request = Network.API.downloadAddition(download.getUrl(additionId))
                val response = try {
                    request.execute()
                } catch (e: IOException) {
                    //Interrupt downloading with error
                    downloadingAdditionError(e.toString())
                    return
                }
                val body = response.body()
                if (body == null) {
                    //Interrupt downloading with error
                    downloadingAdditionError("request body == null")
                    return
                }
                //Checking that the addition file name is a plain name
                val fileName = File(download.fileName).name
                // File(name).name drops any directory part. For example, x/y.zip becomes y.zip,
                // which no longer matches the original name, so it is refused, as are empty, . and
                // .. names.
                if (fileName != download.fileName || fileName.isEmpty() || fileName == "." || fileName == "..") {
                    //Interrupt downloading with error
                    downloadingAdditionError("invalid addition file name")
                    return
                }
                //Creating file for save addition
                val file = AdditionUtils.createFile(download.fileName)
                if (file == null) {
                    //Interrupt downloading with error
                    downloadingAdditionError("addition file == null")
                    return
                }
                // createNewFile does nothing if the file already exists, and FileOutputStream then
                // overwrites that file from the start.
                file.createNewFile()
                //Downloading addition
                val fos = FileOutputStream(file)
                val input = BufferedInputStream(body.byteStream(), 1024 * 8)
                val data = ByteArray(1024 * 4)
                val contentLength = body.contentLength()
                var bytesRead = 0L
                try {
                    var count = input.read(data)
                    // Progress is reported before each chunk is written. Clearing the flag stops
                    // the loop only after the current read.
                    while (count != -1 && downloading) {
                        bytesRead += count
                        //Without a known length the bar stays at 0
                        val progress = if (contentLength > 0) (bytesRead * 100 / contentLength).toInt() else 0
                        downloadingAdditionProgress(progress)
                        fos.write(data, 0, count)
                        count = input.read(data)
                    }
                    fos.flush()
                } catch (e: IOException) {
                    //Interrupt downloading with error, the partial file is deleted below
                    downloadingAdditionError(e.toString())
                } finally {
                    fos.close()
                    input.close()
                }
                // The flag is false after an interrupt or an error; in that case the file is
                // removed and no completion callback is sent.
                if (!downloading) {
                    file.delete()
                } else downloadingAdditionComplete(download)
            }

        }).start()
    }

    /**
     * This only clears the flag. The worker sees it at its next loop check, then deletes the file
     * and ends without any callback.
     */
    fun interruptDownloadingAddition() {
        downloading = false
    }

    private fun downloadingAdditionComplete(download: DownloadItem) {
        downloading = false
        callback.onDownloadingAdditionComplete(download)
    }

    private fun downloadingAdditionProgress(progress: Int) {
        callback.onDownloadingAdditionProgress(progress)
    }

    /**
     * Clearing the flag here is what makes the check after the copy loop delete the file.
     */
    private fun downloadingAdditionError(message: String) {
        downloading = false
        callback.onDownloadingAdditionError(Throwable(message))
    }

}
