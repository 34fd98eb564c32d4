package com.oplus.gallery.foundation.ui.systembar

import com.oplus.gallery.foundation.ui.animator.WindowInsetsAnimator
import androidx.annotation.ColorInt

/**
 * The navigation bar part of a page's system bar control: its visibility, colour, icon appearance
 * and the insets it takes on each side (also while hidden when ignoreHidden).
 */
interface INaviBarController {
    fun showNaviBar()

    fun hideNaviBar()

    fun isNaviBarVisible(): Boolean

    fun animateNaviBar(animator: WindowInsetsAnimator?)

    @ColorInt
    fun getNaviBarColor(): Int

    fun setNaviBarColor(@ColorInt color: Int)

    fun setNaviBarAppearance(lightNaviBarIcon: Boolean)

    fun naviBarHeight(ignoreHidden: Boolean = true): Int

    fun bottomNaviBarHeight(ignoreHidden: Boolean = true): Int

    fun leftNaviBarHeight(ignoreHidden: Boolean = true): Int

    fun rightNaviBarHeight(ignoreHidden: Boolean = true): Int

    fun horizontalNaviBarHeight(ignoreHidden: Boolean = true): Int
}
