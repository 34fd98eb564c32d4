/*
 * Serves two kinds of host from one listener, choosing by mode and casting the host, so a host of
 * the wrong type throws ClassCastException on the first insets dispatch.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import android.view.View
import android.view.WindowInsets
import com.garberex.appcompat.baseview.util.SystemBarUtil
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.BasePictureFragment

/**
 * Mode 0 lets [SystemBarUtil] handle the insets of an [Activity]; any other mode relayouts
 * a [BasePictureFragment] when its insets change.
 */
class WindowInsetsDispatcher(val host: Any, val mode: Int) : View.OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        return when (mode) {
            0 -> SystemBarUtil.a(host as Activity, v, insets)
            else -> {
                host as BasePictureFragment
                // WindowInsets equality against the stored value decides the path, so an unchanged
                // dispatch only logs and skips the relayout.
                if (insets == host.windowInsets) {
                    GLog.v("BasePictureFragment", " insets same as last time. $insets")
                } else {
                    // The insets are stored before the relayout so that the next equal dispatch is
                    // skipped.
                    host.windowInsets = insets
                    host.getGLSplitMenu().forceLayout()
                    host.getGLActionBar().forceLayout()
                    host.getGLActionBarHelper().updateGLActionAndStatusBarHeight()
                }
                // The same insets object is returned on both paths.
                insets
            }
        }
    }
}
