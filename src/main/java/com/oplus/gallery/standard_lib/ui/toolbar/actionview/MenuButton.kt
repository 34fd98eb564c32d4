/*
 * A toolbar menu button whose look follows how far the page has scrolled. Setting slidingState
 * picks between two looks. At SLIDING_TOP the background drawable is transparent and the text uses
 * the blue primary text colour. At any other value the button gets a filled background colour and
 * a different text colour. The colours are only applied when slidingState is assigned, so a new
 * button keeps its styled look until the first assignment.
 */
package com.oplus.gallery.standard_lib.ui.toolbar.actionview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import com.garberex.appcompat.button.COUIButton
import com.support.appcompat.R

@SuppressLint("ResourceType")
open class MenuButton : COUIButton {

    /**
     * Each constructor unwraps the context with !!, so passing null throws a NullPointerException
     * before the superclass runs.
     */
    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr)

    var slidingState = SLIDING_TOP
        set(value) {
            field = value
            // Only SLIDING_TOP is tested. SLIDING_UP and any other integer all take the else
            // branch and get the filled look.
            if (value == SLIDING_TOP) {
                setDrawableColor(context.getColor(android.R.color.transparent))
                setTextColor(context.getColor(R.color.coui_color_primary_text_blue))
            } else {
                setDrawableColor(
                    context.getColor(com.oplus.gallery.foundation.ui.R.color.common_toolbar_item_button_background_color)
                )
                setTextColor(
                    context.getColor(com.oplus.gallery.foundation.ui.R.color.common_custom_LoadingViewDefaultColor)
                )
            }
        }

    companion object {
        /**
         * 滑动在最顶端时的状态
         */
        const val SLIDING_TOP = 0

        /**
         * 滑动在最上部时的状态
         */
        const val SLIDING_UP = 1
    }
}
