/*
 * Keeps the series title bar matched to the style list while that list scrolls. onScrolled finds
 * the style at the list's leading edge, looks up its series, and selects that series title. It
 * does this only while no style item is selected and the section's isSeriesScrolling flag is
 * clear. onScrollStateChanged clears the flag when scrolling goes idle or a drag starts, so later
 * scrolls can drive the titles again.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster

import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.foundation.util.ext.findFirstVisiblePosition
import com.oplus.gallery.foundation.util.ext.findLastVisiblePosition
import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkMasterStyle

class ToolbarScrollListener(private val section: WatermarkMasterSection) :
    RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // The SETTLING state leaves the flag as it is.
        if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            section.isSeriesScrolling = false
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val anySelected = section.styleAdapter?.isAnyItemSelected() ?: false

        // While either condition holds, the series title selection is left as it is.
        if (!section.isSeriesScrolling && !anySelected) {
            // Any missing view, adapter or position ends the update early through these returns.
            val styleListView = section.styleListView ?: return
            val firstVisiblePosition = styleListView.layoutManager?.findFirstVisiblePosition()
            val lastVisiblePosition = styleListView.layoutManager?.findLastVisiblePosition()
            val styleList = section.styleAdapter?.data

            // Follows the first visible style, or the last style once the end of the list is shown
            val targetPosition = if (lastVisiblePosition == styleList?.lastIndex) {
                section.styleAdapter?.data?.lastIndex ?: return
            } else firstVisiblePosition ?: return

            // With an empty list, lastIndex is -1, so a last-visible result of -1 takes the first
            // branch and the update stops here.
            if (targetPosition == RecyclerView.NO_POSITION) {
                return
            }

            // getOrNull turns an index out of the data's range into null, which ends the update
            // below.
            val styleId = section.styleAdapter?.data?.getOrNull(targetPosition)?.styleId

            val series = styleId?.let { WatermarkMasterStyle.getSeries(it) } ?: return
            // The series' index in SERIES_ARRAY is passed to select; for a style in the third
            // series this is select(2).
            section.seriesTitleAdapter?.select(
                WatermarkMasterStyle.SERIES_ARRAY.indexOf(
                    series
                )
            )
        }
    }
}
