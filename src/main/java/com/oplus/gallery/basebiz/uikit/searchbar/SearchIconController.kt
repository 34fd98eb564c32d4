/*
 * Drives the toolbar's search MenuItem through the show and hide phases that IconController calls:
 * visibility, enabled state and icon alpha. It also tints the icon and recolors the toolbar title
 * and subtitle. The item arrives later through bindSearchIcon, so every icon update is a no-op
 * until then. Both animation start phases keep the icon visible but disabled, and only the ends of
 * the animations or the immediate paths settle it into its final enabled or hidden state.
 */
package com.oplus.gallery.basebiz.uikit.searchbar

import android.content.Context
import android.view.MenuItem

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.controller.IconController
import com.oplus.gallery.foundation.ui.systembar.toolbar.BasicTintAnimationElement
import com.oplus.gallery.foundation.util.display.DisplayUtils
import com.oplus.gallery.foundation.util.ext.tintOriginalDrawable

/**
 * [SearchIconController] controls the state and visibility of the search icon [MenuItem] in the toolbar.
 */
class SearchIconController(
    val context: Context
) : IconController() {

    companion object {}

    /**
     * lateinit, so reading it before bindNeedTitleCallBack has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var needTitleCallback: () -> Boolean

    fun bindNeedTitleCallBack(callback: () -> Boolean) {
        this.needTitleCallback = callback
    }

    fun bindSearchIcon(menuItem: MenuItem?) {
        searchIcon = menuItem
    }

    var searchIcon: MenuItem? = null
    val primaryColor: Int

    init {
        // Resolved once at construction and used as the tint when the icon does not overlap a
        // cover.
        primaryColor = context.getColor(com.support.appcompat.R.color.coui_color_primary_neutral)
    }

    override fun hideOperationImmediately() {
        searchIcon?.isVisible = false
    }

    /**
     * Reports false while no menu item is bound.
     */
    override fun isToolbarIconVisible(): Boolean = searchIcon?.isVisible ?: false

    override fun onEndHideToolbarAnimation() {
        searchIcon?.apply {
            // Alpha is left at 0 so the next show starts from transparent.
            isVisible = false
            isEnabled = false
            icon?.alpha = 0
        }
    }

    override fun onEndShowToolbarAnimation(isOverLapping: Boolean) {
        searchIcon?.apply {
            isVisible = true
            isEnabled = true
            tintIcon(this, isOverLapping)
            icon?.alpha = 255
        }
    }

    /**
     * Stays visible so the fade-out can be seen, but disabled so it ignores taps.
     */
    override fun onStartHideToolbarAnimation() {
        searchIcon?.apply {
            isVisible = true
            isEnabled = false
        }
    }

    /**
     * Starts fully transparent; setToolbarIconAlpha then raises it frame by frame.
     */
    override fun onStartShowToolbarAnimation(isOverLapping: Boolean) {
        searchIcon?.apply {
            isVisible = true
            isEnabled = false
            tintIcon(this, isOverLapping)
            icon?.alpha = 0
        }
    }

    override fun setToolbarIconAlpha(alpha: Float) {
        // Maps 0..1 to the drawable's 0..255 range, truncating: 0.5 gives 127.
        searchIcon?.icon?.alpha = (alpha * 255).toInt()
    }

    /**
     * isOriginColorScheme picks the base colors; otherwise the sliding-up variants are used.
     */
    override fun setToolbarTitleAlpha(isOriginColorScheme: Boolean, alpha: Float) {
        val originTitleColor = if (isOriginColorScheme) {
            titleColor
        } else {
            titleSlidingUpColor
        }
        val originSubtitleColor = if (isOriginColorScheme) {
            subtitleColor
        } else {
            subtitleSlidingUpColor
        }
        toolbar?.apply {
            // The title is capped at 0.85 of the given alpha and the subtitle at 0.55, so alpha
            // 0.5 yields 0.425 and 0.275.
            setTitleTextColor(
                DisplayUtils.getColorWithAlpha(
                    0.85f * alpha,
                    originTitleColor
                )
            )
            setSubtitleTextColor(
                DisplayUtils.getColorWithAlpha(
                    alpha * 0.55f,
                    originSubtitleColor
                )
            )
        }
    }

    /**
     * The flag chooses the tint just as isOverLapping does elsewhere: white when set, primaryColor
     * otherwise.
     */
    override fun showOperationImmediately(CoverTextureToolbar: Boolean) {
        searchIcon?.apply {
            tintIcon(this, CoverTextureToolbar)
            icon?.alpha = 255
            isVisible = true
            isEnabled = true
        }
    }

    fun tintIcon(menuItem: MenuItem, isOverLapping: Boolean) {
        menuItem.icon?.tintOriginalDrawable(if (isOverLapping) BasicTintAnimationElement.tintColorWhite else primaryColor)
    }

    /**
     * These colors are resolved from resources on first use and cached afterwards.
     */
    val titleColor by lazy {
        context.getColor(R.color.base_toolbar_title_color)
    }

    val titleSlidingUpColor by lazy {
        context.getColor(R.color.base_toolbar_title_color_sliding_up)
    }

    val subtitleColor by lazy {
        context.getColor(R.color.base_toolbar_subtitle_color)
    }

    val subtitleSlidingUpColor by lazy {
        context.getColor(R.color.base_toolbar_subtitle_color_sliding_up)
    }
}
