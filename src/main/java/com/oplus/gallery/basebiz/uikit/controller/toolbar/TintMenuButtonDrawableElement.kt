package com.oplus.gallery.basebiz.uikit.controller.toolbar

import android.content.Context
import com.oplus.gallery.foundation.ui.R
import com.oplus.gallery.foundation.ui.systembar.toolbar.DirectionAnimationElement
import com.oplus.gallery.foundation.ui.systembar.toolbar.IProgressChanger
import com.oplus.gallery.standard_lib.ui.toolbar.actionview.MenuButton

/**
 * Menu button element that switches the button's drawable color
 *
 * @property cancelMenuButton Tool bar button object [MenuButton]
 * @param changer Animation progress changer
 */
class TintMenuButtonDrawableElement(
    context: Context,
    private val cancelMenuButton: MenuButton,
    changer: IProgressChanger<Boolean>
) : DirectionAnimationElement(changer) {

    /**
     * 透明颜色
     */
    private val transparentColor = context.getColor(android.R.color.transparent)

    /**
     * 工具栏按钮背景色
     */
    private val backgroundColor = context.getColor(R.color.common_toolbar_item_button_background_color)

    /**
     * The button drawable becomes transparent in the obverse direction. Progress is ignored, so
     * only two fixed colors are ever set.
     */
    override fun onObverse(progress: Float) {
        cancelMenuButton.setDrawableColor(transparentColor)
    }

    /**
     * The reverse direction restores the toolbar button background color from the resources.
     */
    override fun onReverse(progress: Float) {
        cancelMenuButton.setDrawableColor(backgroundColor)
    }

    /**
     * Animation support is off, which matches the two fixed-color assignments above.
     */
    override val isSupportAnimation: Boolean
        get() = false

}
