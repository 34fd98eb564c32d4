/*
 * Starts and updates a system drag of gallery media from a window's root view. startMediaDrag
 * takes the bitmaps out of DragData for a layered shadow and encodes the paths as clip data. It
 * wraps the listener in a DragEventProxy and then starts a global drag that grants URI read
 * access. updateShadowBuilder rebuilds the same kind of shadow for a drag already in progress.
 * clearDragListener removes the listener that startMediaDrag installed on the root view.
 */
package com.oplus.gallery.business_lib.util.draganddrop

import android.graphics.Bitmap
import android.view.View
import android.view.Window
import com.oplus.gallery.business_lib.util.draganddrop.convert.PathClipDataConvert
import com.oplus.gallery.business_lib.util.draganddrop.listener.DragEventProxy
import com.oplus.gallery.business_lib.util.draganddrop.listener.OnDragEventListener
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.draganddrop.shadowbuilder.LayersShadowBuilder

object DragOptions {
    private const val TAG = "DragOptions"

    var isSupportDropToGallery = true

    fun startMediaDrag(
        window: Window,
        isVisible: Boolean,
        dragData: DragData?,
        bottomLayerCount: Int,
        listener: OnDragEventListener
    ) {
        // This is true when dragData is null or when either of its lists is empty.
        if (dragData?.isEmpty != false) {
            GLog.e(TAG, "startMediaDrag. dragData is null")
            return
        }
        // Only the bitmaps are kept, in list order, and their string labels are dropped.
        val objects = dragData.bitmapList.run {
            ArrayList<Bitmap>(size).apply {
                for (i in this@run) {
                    add(i.second)
                }
            }
        }
        val listener = DragEventProxy(listener)
        // The shadow's item count is the number of paths, which need not match the number of
        // bitmaps.
        val builder = LayersShadowBuilder(
            objects,
            dragData.pathList.size,
            bottomLayerCount,
            window.context
        )
        if (DragHelper.supportDragAnimation(isVisible)) {
            builder.setShadowVisible(false)
        }
        val clipData = PathClipDataConvert(dragData.pathList).getData()
        val rootView = window.decorView.rootView
        // The proxy is set before the drag starts so the root view gets every event of this drag.
        rootView.setOnDragListener(listener)
        // With these flags other windows and apps can receive the drop and read the URIs in the
        // clip data.
        rootView.startDragAndDrop(
            clipData,
            builder,
            null,
            View.DRAG_FLAG_GLOBAL or View.DRAG_FLAG_OPAQUE or View.DRAG_FLAG_GLOBAL_URI_READ
        )
    }

    fun updateShadowBuilder(
        window: Window?,
        dragData: DragData?,
        bottomLayerCount: Int,
        isVisible: Boolean
    ) {
        if (window == null || dragData == null) return
        val rootView = window.decorView.rootView
        val objects = dragData.bitmapList.run {
            ArrayList<Bitmap>(size).apply {
                for (i in this@run) {
                    add(i.second)
                }
            }
        }
        val builder = LayersShadowBuilder(
            objects,
            dragData.pathList.size,
            bottomLayerCount,
            window.context
        )
        // This matches DragHelper.supportDragAnimation, and a hidden window keeps the shadow
        // invisible.
        if (!isVisible) {
            builder.setShadowVisible(false)
        }
        // Only the shadow of the drag in progress changes; the clip data stays as it was.
        rootView.updateDragShadow(builder)
    }

    fun clearDragListener(window: Window?) {
        window?.decorView?.rootView?.setOnDragListener(null)
    }
}
