/*
 * Supplies the icon tint pair for time-node toolbars: the tint animation runs from the shared
 * white tint color to the theme's primary neutral color.
 */
package com.oplus.gallery.business_lib.ui.fragment

import android.content.Context
import android.graphics.drawable.Drawable

import com.oplus.gallery.foundation.ui.systembar.toolbar.BasicTintAnimationElement
import com.oplus.gallery.foundation.ui.systembar.toolbar.IProgressChanger
import com.oplus.gallery.foundation.ui.systembar.toolbar.TintDrawableAnimationElement
import com.support.appcompat.R

/**
 * TimeNode场景的图标tint元素
 * @param drawable 图标
 */
internal class BaseTimeNodeTintDrawableElement(
    context: Context, drawable: Drawable,
    changer: IProgressChanger<Boolean>, tintEnabled: Boolean
) : TintDrawableAnimationElement(drawable, changer, tintEnabled) {

    override val startColor: Int = BasicTintAnimationElement.tintColorWhite

    /**
     * Resolved from the context once, at construction, so a theme change only shows up in a newly
     * created element.
     */
    override val endColor: Int = context.getColor(R.color.coui_color_primary_neutral)

}
