package com.oplus.gallery.foundation.ui.systembar

import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment

/**
 * How a fragment lays itself out around the system bars: set up once, then told of every inset
 * change together with a flag from the fragment that dispatches it.
 */
open class FragmentSystemBarStyle(val fragment: Fragment) : ISystemBarStyle {

    override fun onInit() = Unit

    override fun onUpdate(insets: WindowInsetsCompat) = onUpdate(insets, false)

    open fun onUpdate(windowInsets: WindowInsetsCompat, isForceUpdate: Boolean) = Unit
}
