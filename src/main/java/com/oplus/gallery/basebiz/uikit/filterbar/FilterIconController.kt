/*
 * Drives the visibility, enabled state, alpha and drawable of one filter MenuItem through the
 * toolbar's show and hide animations. Every callback does nothing until bindFilterIcon supplies
 * the item. Each show or hide has a start step, which keeps the item visible but disabled, and an
 * end step, which sets its final state; setToolbarIconAlpha fades it in between. updateIcon runs
 * on both show steps and picks the drawable from the isFilteredInvoke callback.
 */
package com.oplus.gallery.basebiz.uikit.filterbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.MenuItem

import androidx.appcompat.content.res.AppCompatResources

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.controller.IconController
import com.oplus.gallery.foundation.ui.systembar.toolbar.BasicTintAnimationElement
import com.oplus.gallery.foundation.util.ext.tintOriginalDrawable

class FilterIconController(
    private val context: Context,
    private val isFilteredInvoke: () -> Boolean
) : IconController() {

    private var menuItem: MenuItem? = null
    /**
     * Both drawables are loaded on first use and mutated, so tinting them does not change other
     * users of the same resource.
     */
    private val unselectIcon: Drawable? by lazy(UnselectIconFactory())
    private val highLightIcon: Drawable? by lazy(HighLightIconFactory())
    /**
     * Records whether the item shows highLightIcon, so updateIcon sets a drawable only when the
     * filtered state flips. It starts false, so an unfiltered item keeps the icon it already has
     * and is only tinted.
     */
    var isHighLightDrawable = false

    fun bindFilterIcon(menuItem: MenuItem?) {
        this.menuItem = menuItem
    }

    /**
     * Starts transparent and disabled, so the fade-in from setToolbarIconAlpha begins at 0 and
     * taps are ignored during the animation.
     */
    override fun onStartShowToolbarAnimation(specialStyle: Boolean) {
        menuItem?.let {
            it.isVisible = true
            it.isEnabled = false
            updateIcon(it, specialStyle)
            it.icon?.alpha = 0
        }
    }

    override fun onEndShowToolbarAnimation(specialStyle: Boolean) {
        menuItem?.let {
            it.isVisible = true
            it.isEnabled = true
            updateIcon(it, specialStyle)
            it.icon?.alpha = 255
        }
    }

    override fun onEndHideToolbarAnimation() {
        menuItem?.let {
            it.isVisible = false
            it.isEnabled = false
            it.icon?.alpha = 0
        }
    }

    /**
     * Stays visible so the fade-out can be seen, but takes no taps; onEndHideToolbarAnimation
     * hides it.
     */
    override fun onStartHideToolbarAnimation() {
        menuItem?.let {
            it.isVisible = true
            it.isEnabled = false
        }
    }

    override fun isToolbarIconVisible(): Boolean {
        return menuItem?.isVisible ?: false
    }

    override fun setToolbarIconAlpha(alpha: Float) {
        // Maps a 0 to 1 fraction onto Drawable alpha 0 to 255, truncating: 0.5 gives 127.
        menuItem?.icon?.alpha = (alpha * 255).toInt()
    }

    override fun setToolbarTitleAlpha(specialStyle: Boolean, alpha: Float) {
        // do nothing
    }

    override fun hideOperationImmediately() {
        menuItem?.isVisible = false
    }

    override fun showOperationImmediately(specialStyle: Boolean) {
        menuItem?.let {
            it.icon?.alpha = 255
            it.isVisible = true
        }
    }

    fun updateIcon(item: MenuItem, specialStyle: Boolean) {
        if (isFilteredInvoke.invoke()) {
            if (!isHighLightDrawable) {
                item.icon = highLightIcon
                isHighLightDrawable = true
            }
        } else {
            if (isHighLightDrawable) {
                item.icon = unselectIcon
                isHighLightDrawable = false
            }
            // Only the plain icon is tinted, white for the special style and black otherwise; the
            // highlighted icon keeps its own colours.
            item.icon?.let {
                when {
                    specialStyle -> it.tintOriginalDrawable(BasicTintAnimationElement.tintColorWhite)
                    else -> it.tintOriginalDrawable(BasicTintAnimationElement.tintColorBlack)
                }
            }
        }
    }

    private inner class UnselectIconFactory : () -> Drawable? {
        override fun invoke(): Drawable? {
            return AppCompatResources.getDrawable(context, R.drawable.main_ic_filter_unselect_dark)?.mutate()
        }
    }

    private inner class HighLightIconFactory : () -> Drawable? {
        override fun invoke(): Drawable? {
            return AppCompatResources.getDrawable(context, R.drawable.main_ic_filter_high_light)?.mutate()
        }
    }
}
