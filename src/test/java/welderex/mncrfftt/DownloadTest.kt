/*
 * Drives the download row of the detail screen: the storage permission request, the streamed
 * download with its progress dialog, cancel, the error toast for a bad name or an unreachable
 * host, and Install, which hands the saved file to the game. Tests that need another file host set
 * files.url and put back TestCatalogue.url in finally.
 */
package welderex.mncrfftt

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.getCustomView

import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch

import kotlin.concurrent.thread

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import welderex.mncrfftt.data.api.AdditionItem
import welderex.mncrfftt.data.api.DownloadItem
import welderex.mncrfftt.ui.activity.DetailAdditionActivity
import welderex.mncrfftt.utils.AdditionUtils

class DownloadTest : AppTest() {

    /**
     * Only the id and the download's file name are used here; the other fields stay empty, so
     * openDetail needs nothing from the catalogue list.
     */
    private val sky = AdditionItem(1, "Sky Island", "", listOf(), listOf(DownloadItem("", "", "sky_island.mcworld")))
    private val file get() = AdditionUtils.createFile("sky_island.mcworld")!!

    private fun tapDownloadOrInstall(detail: DetailAdditionActivity) {
        downloadRow(detail).findViewById<View>(R.id.downloadOrInstallButton).performClick()
        // Passes the rewarded ad, when one is shown.
        shadowOf(getMainLooper()).idle()
    }

    private fun rowText(detail: DetailAdditionActivity) =
        downloadRow(detail).findViewById<TextView>(R.id.downloadOrInstallText).text.toString()

    /** The download ended with the error toast, a closed dialog and no file. */
    private fun assertDownloadError(detail: DetailAdditionActivity) {
        waitFor { ShadowToast.getLatestToast() != null }
        assertEquals(detail.getString(R.string.download_addition_error), ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(file.exists())
    }

    private fun progress(dialog: MaterialDialog) =
        dialog.getCustomView().findViewWithTag<ProgressBar>("progressBar").progress

    @Test
    fun `download asks for storage, streams the file and turns the row to Install`() {
        val detail = openFirstMap()
        tapDownloadOrInstall(detail)
        // Robolectric grants no permission by default, so the tap ends in a request for storage
        // instead of a download.
        val request = shadowOf(detail).lastRequestedPermission
        assertArrayEquals(arrayOf(WRITE_EXTERNAL_STORAGE), request.requestedPermissions)
        // Robolectric does not answer the request itself: the grant is set on the app and the
        // result is handed to the activity by hand.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        detail.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PERMISSION_GRANTED))
        waitFor { rowText(detail) == "Install" }
        // The saved bytes must equal the catalogue's file, which CatalogueServer serves from
        // maps/1/downloads for addition id 1.
        assertArrayEquals(File(TestCatalogue.folder, "maps/1/downloads/sky_island.mcworld").readBytes(), file.readBytes())
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertFalse(dialog.isShowing)
        assertEquals(100, progress(dialog))
    }

    @Test
    fun `a denied storage permission drops the download`() {
        val detail = openDetail(sky)
        tapDownloadOrInstall(detail)
        val request = shadowOf(detail).lastRequestedPermission
        detail.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PERMISSION_DENIED))
        shadowOf(getMainLooper()).idle()
        assertNull(ShadowDialog.getLatestDialog())
        assertFalse(file.exists())
    }

    @Test
    fun `cancel stops the download, deletes the partial file and resets the bar`() {
        // Granting before the screen opens lets the tap start the download with no permission
        // round trip.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        val detail = openDetail(sky)
        // A file host that sends the first part of the file and the next only once released
        val host = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        val release = CountDownLatch(1)
        thread {
            host.accept().use {
                // The header promises 100000 bytes but only 1000 follow at first, so the bar stops
                // at 1000 / 100000 = 1% until the latch is released.
                it.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".toByteArray() + ByteArray(1000))
                release.await()
                it.getOutputStream().write(ByteArray(4096))
                it.getInputStream().readBytes()
            }
        }
        // Set after the screen is open and before the tap, so the download goes to this host.
        System.setProperty("files.url", "http://127.0.0.1:${host.localPort}/")
        try {
            tapDownloadOrInstall(detail)
            val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
            waitFor { progress(dialog) == 1 }
            assertTrue(file.exists())
            // Cancel is pressed while the app waits for more bytes; counting down the latch then
            // sends 4096 more, so that a read blocked on the socket can return.
            dialog.getActionButton(WhichButton.NEGATIVE).performClick()
            release.countDown()
            // The partial file's deletion marks the cancel as handled, so the reset state is only
            // checked after it.
            waitFor { !file.exists() }
            assertFalse(dialog.isShowing)
            assertEquals(0, progress(dialog))
            assertEquals("0%", dialog.getCustomView().findViewWithTag<TextView>("progressText").text)
            assertEquals("Download", rowText(detail))
        } finally {
            System.setProperty("files.url", TestCatalogue.url)
            host.close()
        }
    }

    @Test
    fun `a file name that is not a plain name ends with the error toast and no file`() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        // As a path, x/../sky_island.mcworld resolves to sky_island.mcworld, so the missing file
        // shows the name was refused rather than written through.
        val item = AdditionItem(1, "", "", listOf(), listOf(DownloadItem("", "", "x/../sky_island.mcworld")))
        val detail = openDetail(item)
        tapDownloadOrInstall(detail)
        assertDownloadError(detail)
    }

    @Test
    fun `an unreachable file host ends with the error toast and no file`() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        // The port is taken and released at once, so nothing listens on it when the download
        // connects.
        val port = ServerSocket(0).use { it.localPort }
        System.setProperty("files.url", "http://127.0.0.1:$port/")
        try {
            val detail = openDetail(sky)
            tapDownloadOrInstall(detail)
            assertDownloadError(detail)
        } finally {
            System.setProperty("files.url", TestCatalogue.url)
        }
    }

    @Test
    fun `install hands the downloaded file to the game`() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        // The shadow package manager knows no packages until one is added; without this one the
        // install ends in minecraft_no_installed, as the last test shows.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.mojang.minecraftpe" })
        // A saved file is enough for the row to read Install when the screen opens, with no
        // download first.
        file.writeText("world")
        val detail = openDetail(sky)
        assertEquals("Install", rowText(detail))
        tapDownloadOrInstall(detail)
        val intent = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The file is passed as a content URI of the app's own authority, with a read grant so the
        // game can open it.
        assertEquals("content://appmods.mcpenew.share/additions/sky_island.mcworld", intent.data.toString())
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun `install without the game shows minecraft_no_installed`() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        file.writeText("world")
        val detail = openDetail(sky)
        tapDownloadOrInstall(detail)
        assertNull(shadowOf(detail).nextStartedActivity)
        assertEquals(detail.getString(R.string.minecraft_no_installed), ShadowToast.getTextOfLatestToast())
    }

}
