/*
 * Adds horizontal padding at the two ends of a RecyclerView list, sized by the section's current
 * layout mode. Each time RecyclerView measures a child, getItemOffsets reads that child's adapter
 * position and the adapter's item count. It then picks a padding dimension from the section's
 * resources and writes it to the outer side of the first and last items, honouring the layout
 * direction.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkCamera

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.oplus.gallery.photoeditor.R

internal class HorizontalMarginItemDecoration(private val section: WatermarkCameraSection) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val adapterPosition = parent.getChildAdapterPosition(view)
        // Without an adapter, the offsets stay as the superclass set them and no padding is added.
        val itemCount = parent.adapter?.itemCount ?: return
        // Only the first and last items get the extra horizontal padding, mirrored for RTL layouts.
        if (adapterPosition == 0 || adapterPosition == itemCount - 1) {
            val layoutMode = section.getLayoutMode(section.lastAppUiConfig)
            // Mode 0 and any unknown mode use the default dimension, 1 the medium one and 2 the
            // large one. If the section's resources are null, padding is null and the let block
            // below is skipped.
            val padding = when (layoutMode) {
                0 -> {
                    section.resources?.getDimensionPixelSize(R.dimen.picture3d_editor_watermark_camera_type_list_padding_horizontal)
                }
                1 -> {
                    section.resources?.getDimensionPixelSize(R.dimen.picture3d_editor_watermark_camera_type_list_padding_horizontal_medium)
                }
                2 -> {
                    section.resources?.getDimensionPixelSize(R.dimen.picture3d_editor_watermark_camera_type_list_padding_horizontal_large)
                }
                else -> {
                    section.resources?.getDimensionPixelSize(R.dimen.picture3d_editor_watermark_camera_type_list_padding_horizontal)
                }
            }
            padding?.let {
                val isLtr = section.resources?.configuration?.layoutDirection == View.LAYOUT_DIRECTION_LTR
                // left and right here mean start and end in reading order, so in RTL the start
                // side maps to outRect.right. A single-item list is both first and last, so that
                // item gets padding on both sides.
                var left = if (isLtr) outRect.left else outRect.right
                var right = if (isLtr) outRect.right else outRect.left
                if (adapterPosition == 0) {
                    left = it
                }
                if (adapterPosition == (itemCount - 1)) {
                    right = it
                }
                // For example, in RTL with padding 24, the first item ends with outRect.right = 24
                // and the last item with outRect.left = 24.
                if (isLtr) {
                    outRect.left = left
                    outRect.right = right
                } else {
                    outRect.right = left
                    outRect.left = right
                }
            }
        }
    }
}
