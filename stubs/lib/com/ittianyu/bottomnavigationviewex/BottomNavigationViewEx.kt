/*
 * Stand-in for BottomNavigationViewEx, a library that no registry here serves: a material
 * BottomNavigationView whose item shifting and label animation can be turned off.
 */
package com.ittianyu.bottomnavigationviewex

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.bottomnavigation.BottomNavigationView

class BottomNavigationViewEx(context: Context, attrs: AttributeSet?) : BottomNavigationView(context, attrs) {

    fun enableAnimation(enable: Boolean) {
        labelVisibilityMode = if (enable) LABEL_VISIBILITY_AUTO else LABEL_VISIBILITY_LABELED
        isItemHorizontalTranslationEnabled = enable
    }

}
