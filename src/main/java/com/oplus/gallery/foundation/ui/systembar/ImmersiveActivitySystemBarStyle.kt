/*
 * Styles an activity's system bars edge to edge: init makes them immersive, sets light appearance
 * only outside night mode and paints the navigation bar the theme background, and later inset
 * updates make it transparent when there is no virtual key.
 */
package com.oplus.gallery.foundation.ui.systembar

import android.app.Activity
import android.graphics.Color

import androidx.core.view.WindowInsetsCompat

import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.support.appcompat.R

open class ImmersiveActivitySystemBarStyle(open val activity: Activity) : ActivitySystemBarStyle() {

    override fun onInit() {
        // The activity must implement IActivitySystemBarController, or this cast throws.
        val storyActivity = activity as IActivitySystemBarController
        val isNightMode = COUIDarkModeUtil.isNightMode(activity)
        storyActivity.run {
            setImmersiveSystemBar()
            setStatusBarAppearance(!isNightMode)
            setNaviBarAppearance(!isNightMode)
            setNaviBarColor(COUIContextUtil.getAttrColor(activity, R.attr.couiColorBackground))
        }
    }

    override fun onUpdate(windowInsets: WindowInsetsCompat) {
        val storyActivity = activity as IActivitySystemBarController
        if (!storyActivity.hasVirtualKey()) {
            storyActivity.setNaviBarColor(Color.TRANSPARENT)
        }
    }
}
