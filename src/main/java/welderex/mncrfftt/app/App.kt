package welderex.mncrfftt.app

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
    }

    companion object {
        /**
         * The application context, for the utils that run without an Activity.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context
    }

}
