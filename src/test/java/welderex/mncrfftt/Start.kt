package welderex.mncrfftt

import androidx.recyclerview.widget.RecyclerView

import org.junit.Test

/**
 * The app's start here (README): runs the launcher activity against the stand-in server and
 * prints the titles that the first screen shows.
 */
class Start : AppTest() {

    @Test
    fun start() {
        val list = launchMain().findViewById<RecyclerView>(R.id.additionsList)
        waitFor { list.childCount > 0 }
        println("The first screen shows:\n" + titles(list).joinToString("\n"))
    }

}
