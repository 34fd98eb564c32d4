/*
 * Helpers for the system bars. Two methods report the status bar height, one from the framework
 * dimension resource and one from the window's root insets. refreshStatusBar turns night mode and
 * the full-screen state into a light or dark icon choice, and setDarkWindowInsets applies it.
 * setImmersiveSystemUi makes the bars transparent and lets content lay out beneath them.
 */
package com.oplus.gallery.foundation.uikit.systembar

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.annotation.RequiresApi
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.version.ApiLevelUtil

object WindowInsetsUtils {

    private const val TAG = "WindowInsetsUtils"

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        if (context != null) {
            // getIdentifier returns 0 when the framework has no such dimension, which is why resId
            // > 0 is checked.
            val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (resId > 0) {
                context.resources.getDimensionPixelSize(resId)
            } else {
                0
            }
        } else {
            GLog.e(TAG, "getStatusBarHeight, context is null, return 0")
        }
        return 0
    }

    /**
     * 获取状态栏高度，showIfHidden 为 true 时忽略状态栏的可见性
     */
    @RequiresApi(Build.VERSION_CODES.R)
    @JvmStatic
    fun getStatusBarHeightCompat(window: Window, showIfHidden: Boolean = true): Int {
        // getInsetsIgnoringVisibility reports the bar height even while the bar is hidden;
        // getInsets gives a top of 0 when hidden. rootWindowInsets is null before the decor view
        // is attached, so the result is 0 then.
        val insets = if (showIfHidden)
            window.decorView.rootWindowInsets?.getInsetsIgnoringVisibility(WindowInsets.Type.statusBars())
        else
            window.decorView.rootWindowInsets?.getInsets(WindowInsets.Type.statusBars())

        return insets?.top ?: 0
    }

    @JvmStatic
    fun refreshStatusBar(activity: Activity?, canShowFullScreen: Boolean, immediately: Boolean = false) {
        activity?.let {
            // isDark means dark icons on a light bar. This is true only in day mode when not full
            // screen; night mode or full screen gives false and light icons.
            val isDark = !COUIDarkModeUtil.isNightMode(it) && !canShowFullScreen
            setDarkWindowInsets(it.window, isDark, immediately)
        }
    }

    /**
     * The call to windowInsetsController is guarded at runtime by ApiLevelUtil.isAtLeastAndroidR,
     * which lint cannot see.
     */
    @SuppressLint("NewApi")
    @JvmStatic
    fun setDarkWindowInsets(window: Window, isDark: Boolean, immediately: Boolean = false) {
        GTrace.traceBegin("$TAG.setDarkWindowInsets")
        GLog.d(TAG, "setDarkWindowInsets, isDark = $isDark, immediately = $immediately")
        window.apply {
            // The legacy flag path is used unless an immediate change is asked for on Android R or
            // later.
            if (!immediately || !ApiLevelUtil.isAtLeastAndroidR()) {
                decorView.run {
                    val newState = if (isDark) {
                        // Setting the LIGHT flags gives dark icons on both bars; clearing them
                        // with and inv() leaves every other visibility flag unchanged.
                        systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    } else {
                        systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                    }
                    systemUiVisibility = newState
                }
            } else {
                // This path changes only the status bar, not the navigation bar. The mask limits
                // the update to that bit, so a value of 0 clears it. If the controller is null,
                // nothing changes.
                decorView.windowInsetsController?.run {
                    val bits = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    val value = if (isDark) {
                        bits
                    } else {
                        0
                    }
                    val mask = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    setSystemBarsAppearance(value, mask)
                }
            }
        }
        GTrace.traceEnd()
    }

    @JvmStatic
    fun Activity.setImmersiveSystemUi(@ColorInt statusBarBgColor: Int = Color.TRANSPARENT, @ColorInt navigationBarBgColor: Int = Color.TRANSPARENT) {
        GTrace.traceBegin("$TAG.setImmersiveSystemUi")
        val window = window
        GTrace.trace("setStatusBarColor") { window.statusBarColor = statusBarBgColor }
        GTrace.trace("setNavigationBarColor") {
            window.navigationBarColor = navigationBarBgColor
        }
        // Turning off contrast enforcement stops the system from adding a scrim behind the
        // transparent bars.
        window.isStatusBarContrastEnforced = false
        window.isNavigationBarContrastEnforced = false
        // Bar colors take effect only when the window draws the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // These flags let content extend under both bars while keeping insets stable. They are
        // ORed in, so flags already set stay.
        val visibilityFlags = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or visibilityFlags
        GTrace.traceEnd()
    }
}
