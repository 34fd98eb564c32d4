/*
 * Returns the context's scaled vertical scroll factor through ViewConfigurationCompat, which
 * converts scroll-axis values into pixels, repeating the lookup on every call.
 */
package com.oplus.gallery.business_lib.timeline.view

import android.content.Context
import android.view.ViewConfiguration
import androidx.core.view.ViewConfigurationCompat

internal class ScrollFactorProvider(private val context: Context) :
    (() -> Float) {
    override fun invoke(): Float =
        ViewConfigurationCompat.getScaledVerticalScrollFactor(
            ViewConfiguration.get(context),
            context
        )
}
