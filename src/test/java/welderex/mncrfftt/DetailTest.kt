/*
 * Opens the first map's detail screen by tapping the main list, then checks its text, its image
 * slider, its download row and how the instruction dialog opens and closes.
 */
package welderex.mncrfftt

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class DetailTest : AppTest() {

    @Test
    fun `tapping a map opens its detail screen`() {
        val detail = openFirstMap()
        assertEquals("Sky Island", detail.findViewById<TextView>(R.id.packTitle).text)
        assertEquals(
            "Survive on a small island floating above the clouds.",
            detail.findViewById<TextView>(R.id.packDescription).text
        )
        val slider = detail.findViewById<ViewGroup>(R.id.imageSlider)
        assertEquals(2, slider.childCount)
        // The wait holds until both slides show a loaded image, not only until the views exist.
        waitFor { (0 until 2).all { (slider.getChildAt(it) as ImageView).drawable != null } }
        val row = downloadRow(detail)
        // The row shows the download's file name, which the server also sends as its title;
        // Download means no saved copy exists yet.
        assertEquals("sky_island.mcworld", row.findViewById<TextView>(R.id.fileName).text)
        assertEquals("Download", row.findViewById<TextView>(R.id.downloadOrInstallText).text)
    }

    @Test
    fun `the instruction button opens the instruction dialog and closeDialog closes it`() {
        val detail = openFirstMap()
        detail.findViewById<View>(R.id.instructionButton).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.closeDialog).performClick()
        assertFalse(dialog.isShowing)
    }

}
