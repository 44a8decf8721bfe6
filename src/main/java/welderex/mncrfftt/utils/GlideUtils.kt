/*
 * Loads an image from a URL into an image view with Glide, tied to the application context rather
 * than to a screen's lifecycle.
 */
package welderex.mncrfftt.utils

import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.ViewTarget

import welderex.mncrfftt.app.App

class GlideUtils {
    companion object {
        fun loadImage(url: String, view: AppCompatImageView): ViewTarget<ImageView, Drawable> = Glide.with(App.context).load(url)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(view)
    }
}
