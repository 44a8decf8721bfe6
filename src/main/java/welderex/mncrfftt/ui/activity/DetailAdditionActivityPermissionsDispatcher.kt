/*
 * Gates downloadOrInstallAddition behind the permission to write to external storage. When the
 * permission is already held, the check runs the action at once. Otherwise it stores one pending
 * request and asks the system. The activity forwards the result here, where the pending request is
 * granted only if verifyPermissions accepts the results, and the slot is then cleared either way.
 */
@file:JvmName("DetailAdditionActivityPermissionsDispatcher")

package welderex.mncrfftt.ui.activity

import android.Manifest

import androidx.core.app.ActivityCompat

import welderex.mncrfftt.data.api.DownloadItem

import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

internal const val REQUEST_DOWNLOADORINSTALLADDITION = 0

internal val PERMISSION_DOWNLOADORINSTALLADDITION = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

/**
 * A single slot: a second request made before the result arrives replaces the first one.
 */
private var PENDING_DOWNLOADORINSTALLADDITION: GrantableRequest? = null

fun DetailAdditionActivity.downloadOrInstallAdditionWithPermissionCheck(download: DownloadItem) {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_DOWNLOADORINSTALLADDITION)) {
        downloadOrInstallAddition(download)
    } else {
        PENDING_DOWNLOADORINSTALLADDITION = DetailAdditionActivityDownloadOrInstallAdditionPermissionRequest(this, download)
        ActivityCompat.requestPermissions(this, PERMISSION_DOWNLOADORINSTALLADDITION, REQUEST_DOWNLOADORINSTALLADDITION)
    }
}

fun DetailAdditionActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_DOWNLOADORINSTALLADDITION -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_DOWNLOADORINSTALLADDITION?.grant()
            }
            PENDING_DOWNLOADORINSTALLADDITION = null
        }
    }
}
