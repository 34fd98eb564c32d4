/*
 * Callback that registers the activity as an observer with its own zoom window manager when
 * invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.uikit.activity.BaseActivity

internal class ZoomWindowRegistrar(private val activity: BaseActivity) : () -> Unit {
    override fun invoke() {
        activity.zoomWindowManager.registerZoomWindowObserver(activity)
    }
}
