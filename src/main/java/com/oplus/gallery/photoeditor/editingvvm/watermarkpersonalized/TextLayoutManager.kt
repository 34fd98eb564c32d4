/*
 * Lets the text list scroll vertically only in portrait layout with more than one item; a missing
 * adapter or data list counts as zero items, so scrolling stays off.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

internal class TextLayoutManager(
    private val mRootSection: WatermarkPersonalizedEditSection,
    private val mLayoutType: Int,
    context: Context?
) : LinearLayoutManager(context) {
    override fun canScrollVertically(): Boolean {
        val size = mRootSection.textAdapter?.data?.size ?: 0

        return (mLayoutType == WatermarkPersonalizedEditSection.PORTRAIT_LAYOUT_ID) && (size > 1)
    }
}
