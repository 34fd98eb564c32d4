package com.oplus.gallery.foundation.ui.systembar

import androidx.annotation.ColorInt

interface IStatusBarController {

    fun showStatusBar()

    fun hideStatusBar()

    @ColorInt
    var statusBarColor: Int

    var statusBarAppearance: Boolean

    val isStatusBarVisible: Boolean

    /**
     * The padding style calls this with the default onlyVisible = true.
     */
    fun statusBarHeight(onlyVisible: Boolean = true): Int
}
