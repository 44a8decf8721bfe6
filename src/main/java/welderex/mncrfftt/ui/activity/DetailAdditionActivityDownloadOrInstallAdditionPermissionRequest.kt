/*
 * Holds one pending download for the permission flow and keeps the activity only through a weak
 * reference, so a stored request does not keep the activity in memory. proceed asks for the
 * permission again, grant runs the download, and both do nothing if the activity is gone.
 */
package welderex.mncrfftt.ui.activity

import androidx.core.app.ActivityCompat

import java.lang.ref.WeakReference

import welderex.mncrfftt.data.api.DownloadItem

import permissions.dispatcher.GrantableRequest

internal class DetailAdditionActivityDownloadOrInstallAdditionPermissionRequest(
    target: DetailAdditionActivity,
    private val download: DownloadItem
) : GrantableRequest {

    private val weakTarget = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(
            target,
            PERMISSION_DOWNLOADORINSTALLADDITION,
            REQUEST_DOWNLOADORINSTALLADDITION
        )
    }

    override fun cancel() = Unit

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.downloadOrInstallAddition(download)
    }

}
