/*
 * Declares status bar controls: showing, hiding, color, light appearance, visibility and height
 * queries.
 */
package com.oplus.gallery.foundation.ui.systembar

import androidx.annotation.ColorInt

interface IStatusBarController {

    fun showStatusBar()

    fun hideStatusBar()

    @ColorInt
    fun getStatusBarColor(): Int

    fun setStatusBarColor(@ColorInt color: Int)

    fun getStatusBarAppearance(): Boolean

    fun setStatusBarAppearance(isLight: Boolean)

    fun isStatusBarVisible(): Boolean

    /**
     * Calls that omit onlyVisible pass true.
     */
    fun statusBarHeight(onlyVisible: Boolean = true): Int
}
