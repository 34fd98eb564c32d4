/*
 * Runs a deferred UI action picked by kind: 0 reports a failed size apply on an ID photo size
 * sheet, and any other value snaps a RecyclerView item to the centre.
 */
package com.oplus.aiunit.vision

import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.processor.PhotoSizeEntry
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.size.AiIDPhotoSizeSheet
import com.oplus.gallery.sharepage.widget.ShareGallerySnapHelper

class DeferredViewActionRunnable(
    private val target: Any,
    private val position: Int,
    private val extra: Any,
    private val flag: Boolean,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                // Each branch casts target and extra to its own types, so a mismatched kind throws
                // ClassCastException.
                val view = target as AiIDPhotoSizeSheet
                val entry = extra as PhotoSizeEntry
                // A canceled sheet skips both calls; otherwise applyFail runs before
                // onApplyFinish.
                if (!view.isCanceled) {
                    view.applyFail(position, entry, flag)
                    view.onApplyFinish()
                }
            }
            else -> {
                val recyclerView = target as RecyclerView
                val snapHelper = extra as ShareGallerySnapHelper
                // This is null when no holder is bound at that position, and then nothing snaps.
                val vh = recyclerView.findViewHolderForAdapterPosition(position)
                if (vh != null) {
                    snapHelper.snapViewToCenter(vh.itemView, flag)
                }
            }
        }
    }
}
