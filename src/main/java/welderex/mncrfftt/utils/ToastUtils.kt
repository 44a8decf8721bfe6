/*
 * Shows a toast from a string resource through the application context, short by default.
 */
package welderex.mncrfftt.utils

import android.widget.Toast

import androidx.annotation.StringRes

import welderex.mncrfftt.app.App

class ToastUtils {
    companion object {
        fun show(@StringRes textResId: Int, duration: Int = Toast.LENGTH_SHORT) {
            Toast.makeText(App.context, textResId, duration).show()
        }
    }
}
