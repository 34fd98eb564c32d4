/*
 * Horizontal layout manager for the privacy list that lets the list scroll only in the portrait
 * toolbar layout.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class PrivacyLayoutManager(
    private val section: WatermarkMasterSection,
    private val tabIndex: Int,
    context: Context,
) : LinearLayoutManager(context) {
    override fun canScrollHorizontally(): Boolean {
        // Scrolling needs at least four items, for example five privacy items in portrait; a null
        // adapter or null data counts as zero.
        return tabIndex == WatermarkMasterSection.PORTRAIT_TOOLBAR_LAYOUT &&
                (section.privacyAdapter?.data?.size ?: 0) > 3
    }

    override fun setOrientation(orientation: Int) {
        // The orientation passed in is ignored, so this manager always lays items out
        // horizontally.
        super.setOrientation(HORIZONTAL)
    }
}
