package welderex.mncrfftt.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

// ViewPager that ignores all touch input, so pages can't be changed by swiping.
class MainViewPager : ViewPager {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Returning false here lets touches pass through to the child views, so page content stays
     * interactive.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    /**
     * The pager never consumes a touch, so pages change only through code.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }
}
