/*
 * Switches a MenuButton's text between two fixed colors: the primary blue text color in onObverse
 * and a default color in onReverse. Both colors are read from the context once at construction, so
 * later theme changes are not picked up. The progress argument is ignored and isSupportAnimation
 * is always false. The element therefore only ever sets one of the two colors, never a value in
 * between.
 */
package com.oplus.gallery.basebiz.uikit.controller.toolbar

import android.content.Context
import com.oplus.gallery.foundation.ui.systembar.toolbar.DirectionAnimationElement
import com.oplus.gallery.foundation.ui.systembar.toolbar.IProgressChanger
import com.oplus.gallery.standard_lib.ui.toolbar.actionview.MenuButton
import com.support.appcompat.R

/**
 * Menu button element that switches the button's text color
 *
 * @property cancelMenuButton Tool bar button object [MenuButton]
 * @param changer Animation progress changer
 */
class TintMenuButtonTextElement(
    context: Context,
    private val cancelMenuButton: MenuButton,
    changer: IProgressChanger<Boolean>
) : DirectionAnimationElement(changer) {

    /**
     * 文字主色
     */
    private val primaryTextColor = context.getColor(R.color.coui_color_primary_text_blue)

    /**
     * 默认文字色
     */
    private val defaultTextColor =
        context.getColor(com.oplus.gallery.foundation.ui.R.color.common_custom_LoadingViewDefaultColor)

    override fun onObverse(progress: Float) {
        cancelMenuButton.setTextColor(primaryTextColor)
    }

    override fun onReverse(progress: Float) {
        cancelMenuButton.setTextColor(defaultTextColor)
    }

    override val isSupportAnimation: Boolean
        get() = false

}
