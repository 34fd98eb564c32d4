/*
 * Toolbar whose top padding is either a shared toolbar dimension or zero, chosen by
 * havePaddingTop. The start value comes from an XML attribute that defaults to true. The padding
 * is reapplied on configuration changes because the dimension can change, and touches are handled
 * but reported as unconsumed.
 */
package com.oplus.gallery.albumsetpage.selection.pictures.ui

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.R
import com.garberex.appcompat.toolbar.COUIToolbar
import kotlin.jvm.JvmOverloads

public class SelectionToolBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.toolbarStyle
) : COUIToolbar(context, attrs, defStyleAttr) {
    /**
     * Each assignment reapplies the padding at once, keeping the left, right and bottom padding.
     */
    var havePaddingTop = false
        set(value) {
            field = value
            updatePaddingTop()
        }

    init {
        context.obtainStyledAttributes(
            attrs, com.oplus.gallery.albumsetpage.R.styleable.SelectionToolBar, defStyleAttr, 0
        ).apply {
            // Assigning through the setter during init already applies the padding.
            havePaddingTop = getBoolean(com.oplus.gallery.albumsetpage.R.styleable.SelectionToolBar_havePaddingTop, true)
            recycle()
        }
        updatePaddingTop()
    }

    private fun updatePaddingTop() {
        val top = if (havePaddingTop) {
            resources.getDimensionPixelSize(com.oplus.gallery.basebiz.R.dimen.common_toolbar_padding_top)
        } else {
            0
        }
        setPadding(paddingLeft, top, paddingRight, paddingBottom)
    }

    /**
     * The dimension is read again because it can differ under the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        updatePaddingTop()
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        super.onTouchEvent(ev)
        // Returning false leaves the touch unconsumed after super has seen it, so it can reach the
        // views below.
        return false
    }
}
