/*
 * Keeps a toolbar's top padding at a value taken from a shared dimension resource, keeping the
 * left, right and bottom padding it already has. It applies that padding once on construction and
 * again after every configuration change, so the value is re-read from resources that may have
 * changed.
 */
package com.oplus.gallery.standard_lib.ui.toolbar

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import androidx.appcompat.R
import com.garberex.appcompat.toolbar.COUIToolbar

class GToolBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.toolbarStyle
) :
    COUIToolbar(context, attrs, defStyleAttr) {

    init {
        setPadding(
            paddingLeft,
            resources
                .getDimensionPixelSize(com.oplus.gallery.foundation.ui.R.dimen.common_toolbar_padding_top),
            paddingRight,
            paddingBottom
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // The superclass is called first, then the padding is set again, because the padding
        // dimension can resolve to a different pixel value under the new configuration (for
        // example a new density or screen size).
        setPadding(
            paddingLeft,
            resources
                .getDimensionPixelSize(com.oplus.gallery.foundation.ui.R.dimen.common_toolbar_padding_top),
            paddingRight,
            paddingBottom
        )
    }
}
