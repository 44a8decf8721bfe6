package welderex.mncrfftt

import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import java.io.File

import org.junit.Assert.assertEquals
import org.junit.Test

class BrowseTest : AppTest() {

    @Test
    fun `the app starts on the maps page and lists the maps`() {
        val main = launchMain()
        val list = main.findViewById<RecyclerView>(R.id.additionsList)
        waitFor { list.childCount > 0 && list.getChildAt(0).findViewById<ImageView>(R.id.image).drawable != null }
        // The expected titles are the title.txt files of the catalogue's maps folders, in the
        // order CatalogueServer lists them, by numeric folder id.
        assertEquals(listOf("Sky Island", "Castle Parkour", "Desert Temple"), titles(list))
        assertEquals(
            "Survive on a small island floating above the clouds.",
            list.getChildAt(0).findViewById<TextView>(R.id.description).text
        )
        assertEquals(GONE, main.findViewById<View>(R.id.progressBar).visibility)
        assertEquals(GONE, main.findViewById<View>(R.id.noResults).visibility)
    }

    @Test
    fun `the navigation switches the pager to the mods and back`() {
        val main = launchMain() as FragmentActivity
        val pager = main.findViewById<ViewPager>(R.id.pager)
        main.findViewById<View>(R.id.nav_mod).performClick()
        assertEquals(1, pager.currentItem)
        // FragmentPagerAdapter tags each page's fragment "android:switcher:<pager id>:<position>",
        // so position 1 is the mods page that MainPagerAdapter builds.
        val mods = main.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.pager}:1")!!
            .requireView().findViewById<RecyclerView>(R.id.additionsList)
        waitFor { mods.childCount > 0 }
        assertEquals(listOf("More Furniture", "Friendly Dragons"), titles(mods))
        main.findViewById<View>(R.id.nav_map).performClick()
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun `a failed load shows noResults`() {
        // CatalogueServer reads the folder at each request and answers 404 when the list folder is
        // missing, so renaming maps makes the next load fail.
        val maps = File(TestCatalogue.folder, "maps")
        val hidden = File(TestCatalogue.folder, "maps.hidden")
        maps.renameTo(hidden)
        try {
            val main = launchMain()
            waitFor { main.findViewById<View>(R.id.noResults).visibility == VISIBLE }
            assertEquals(GONE, main.findViewById<View>(R.id.additionsList).visibility)
            assertEquals(GONE, main.findViewById<View>(R.id.progressBar).visibility)
        } finally {
            // TestCatalogue's folder is shared by every test in the run, so the maps folder is put
            // back even when an assertion above fails.
            hidden.renameTo(maps)
        }
    }

}
