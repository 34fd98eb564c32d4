package com.oplus.gallery.foundation.ui.systembar

import androidx.core.view.WindowInsetsCompat

/**
 * How an activity sets its system bars up once and adapts them to each inset change.
 */
open class ActivitySystemBarStyle : ISystemBarStyle {

    override fun onInit() = Unit

    override fun onUpdate(windowInsets: WindowInsetsCompat) = Unit
}
