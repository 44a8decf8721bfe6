package welderex.mncrfftt

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.io.File
import java.net.ServerSocket
import java.nio.file.Files
import java.time.Duration

import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import welderex.mncrfftt.data.api.AdditionItem
import welderex.mncrfftt.ui.activity.DetailAdditionActivity

/**
 * The stand-in server of stubs/server, started once for all tests on a copy of stubs/catalogue,
 * and the app pointed at it.
 */
object TestCatalogue {
    val folder: File = Files.createTempDirectory("catalogue").toFile()
    val url: String

    init {
        File("stubs/catalogue").copyRecursively(folder, true)
        val port = ServerSocket(0).use { it.localPort }
        val java = File(System.getProperty("java.home"), "bin/java").path
        val server = ProcessBuilder(java, "stubs/server/CatalogueServer.java", folder.path, "$port")
            .redirectError(ProcessBuilder.Redirect.INHERIT).start()
        Runtime.getRuntime().addShutdownHook(Thread { server.destroy() })
        server.inputStream.bufferedReader().readLine()
        url = "http://127.0.0.1:$port/"
        System.setProperty("api.url", url)
        System.setProperty("files.url", url)
    }
}

@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startCatalogue() {
        TestCatalogue.folder
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }

    /** Starts the launcher activity that the manifest declares. */
    @Suppress("UNCHECKED_CAST")
    fun launchMain(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(activity, intent).setup().get()
    }

    fun titles(list: RecyclerView) = (0 until list.childCount).map {
        list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString()
    }

    /** Taps the first map of the main screen and opens the screen that it starts. */
    fun openFirstMap(): DetailAdditionActivity {
        val main = launchMain()
        val list = main.findViewById<RecyclerView>(R.id.additionsList)
        waitFor { list.childCount > 0 }
        list.getChildAt(0).performClick()
        // The interstitial is shown first: the addition opens when it closes.
        assertNull(shadowOf(main).peekNextStartedActivity())
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(DetailAdditionActivity::class.java, shadowOf(main).nextStartedActivity)
            .setup().get()
    }

    /** Opens the detail screen as DetailAdditionActivity.open starts it from an activity. */
    fun openDetail(addition: AdditionItem): DetailAdditionActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).get()
        DetailAdditionActivity.open(caller, addition)
        return Robolectric.buildActivity(DetailAdditionActivity::class.java, shadowOf(caller).nextStartedActivity)
            .setup().get()
    }

    fun downloadRow(detail: Activity): View {
        val list = detail.findViewById<RecyclerView>(R.id.downloadsList)
        waitFor { list.childCount > 0 }
        return list.getChildAt(0)
    }

}
