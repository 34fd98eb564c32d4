/*
 * Waits for one layout pass of its view, then asks the container section to start the enter
 * transition if it is ready.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

import android.view.View

import com.oplus.aiunit.vision.EnterTransitionNextLayoutLog
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 在下一次布局完成后移除自身，并尝试启动进场动画。
 */
class EnterTransitionLayoutListener(private val section: PhotoContainerSection) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Removing itself first makes this a one-shot listener, so later layouts never relaunch
        // the transition.
        v.removeOnLayoutChangeListener(this)
        GLog.d(tag = "PhotoContainerSection", msgBlock = EnterTransitionNextLayoutLog)
        section.launchEnterTransitionIfReady()
    }
}
