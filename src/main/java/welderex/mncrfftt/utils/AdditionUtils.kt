/*
 * Resolves download files inside a folder on external storage named after the app's package, and
 * hands such files to another app. Both createFile and downloaded go through directory, which
 * creates the folder on first use. importToGame first checks that a fixed package is installed,
 * then builds the file path, wraps it in a content URI and opens it with a view intent.
 */
package welderex.mncrfftt.utils

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.webkit.MimeTypeMap

import androidx.core.content.FileProvider

import java.io.File

import welderex.mncrfftt.R
import welderex.mncrfftt.app.App
import welderex.mncrfftt.data.api.DownloadItem

import org.apache.commons.io.FilenameUtils

class AdditionUtils {
    companion object {

        fun importToGame(activity: Activity, fileName: String) {
            // Any exception in this block, including a missing package, ends in the same
            // not-installed toast.
            try {
                // Throws when the game isn't installed
                activity.packageManager.getPackageInfo("com.mojang.minecraftpe", PackageManager.GET_ACTIVITIES)
                // Stops silently when storage can't be resolved; the file isn't checked for
                // existence here.
                val file = createFile(fileName) ?: return
                val uri = FileProvider.getUriForFile(activity, "appmods.mcpenew.share", file)
                val extension = FilenameUtils.getExtension(file.absolutePath)
                // The type comes only from the extension; an unknown extension gives a null type.
                val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(uri, mime)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Lets the receiving app read the content URI without its own storage access.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                activity.startActivity(intent)
            } catch (ignored: Exception) {
                ToastUtils.show(R.string.minecraft_no_installed)
            }
        }

        /**
         * False when the folder can't be resolved; otherwise true only if the file already exists.
         */
        fun downloaded(download: DownloadItem): Boolean =
            directory() != null && createFile(download.fileName)?.exists() ?: false

        fun createFile(fileName: String): File? {
            val dir = directory()
            return if (dir != null) File("${dir.absolutePath}/${fileName}") else null
        }

        private fun directory(): File? {
            return try {
                val store = Environment.getExternalStorageDirectory()
                val dir = File("${store.absolutePath}/${App.context.packageName}")
                if (!dir.exists()) dir.mkdir()
                dir
            } catch (e: Exception) {
                // Callers treat null as storage being unavailable.
                null
            }
        }
    }
}
