/*
 * Stand-in for the auto image slider (SliderLayout, SliderView), a library that no registry here
 * serves: shows its slides one at a time, each image loaded from its URL by Glide, and moves to
 * the next slide every scroll time. It draws no indicator.
 */
package com.smarteist.autoimageslider

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide

class SliderLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    enum class Animations { SCALE }

    private var scrollTimeMillis = 2000L
    private var current = 0
    private val next = object : Runnable {
        override fun run() {
            show(current + 1)
            postDelayed(this, scrollTimeMillis)
        }
    }

    fun setScrollTimeInSec(seconds: Int) {
        scrollTimeMillis = seconds * 1000L
    }

    fun setIndicatorAnimation(animation: Animations) {}

    fun addSliderView(view: SliderView) {
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        show(current)
    }

    private fun show(index: Int) {
        if (childCount == 0) return
        current = index % childCount
        for (i in 0 until childCount) getChildAt(i).visibility = if (i == current) VISIBLE else GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        postDelayed(next, scrollTimeMillis)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(next)
        super.onDetachedFromWindow()
    }

}

class SliderView(context: Context) : AppCompatImageView(context) {

    fun setImageUrl(url: String) {
        Glide.with(context).load(url).into(this)
    }

    fun setImageScaleType(type: ImageView.ScaleType) {
        scaleType = type
    }

}
