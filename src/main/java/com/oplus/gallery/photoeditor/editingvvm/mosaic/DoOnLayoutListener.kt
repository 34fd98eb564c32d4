/*
 * One-shot layout listener: after the first layout pass it removes itself, lays out the style list
 * without animation and shows the download button.
 */
package com.oplus.gallery.photoeditor.editingvvm.mosaic

import android.view.View

/**
 * View布局完成Listener
 */
class DoOnLayoutListener(private val section: MosaicSection) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Removed first so that later layout changes don't repeat this setup.
        view.removeOnLayoutChangeListener(this)
        section.updateStyleListLayout(animate = false)
        section.showDownloadButton()
    }
}
