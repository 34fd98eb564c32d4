/*
 * Starts a media drag for the time-node fragment when it is invoked with the dragged paths,
 * although the paths themselves are never read. The fragment and the drag data drive every step.
 * It picks a thumbnail width, may install a drag animation helper on the fragment, and then hands
 * the drag to DragOptions on the activity window.
 */
package com.oplus.gallery.business_lib.ui.fragment

import androidx.fragment.app.FragmentActivity

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.util.draganddrop.DragData
import com.oplus.gallery.business_lib.util.draganddrop.DragHelper
import com.oplus.gallery.business_lib.util.draganddrop.DragOptions
import com.oplus.gallery.business_lib.util.draganddrop.animation.DragAnimationHelper

internal class DragStartAction(
    private val fragment: BaseTimeNodeFragment,
    private val dragData: DragData
) : (List<Path>) -> Unit {
    override fun invoke(paths: List<Path>) {
        // A detached fragment gets no drag at all.
        val context = fragment.context ?: return
        // In floating or multi-window mode, a default drag width replaces the timeline's slot
        // width for the current window type.
        val thumbNailWidth = if (fragment.isFloatingWindowMode || fragment.currentAppUiConfig.isInMultiWindow.current) {
            DragHelper.getDragItemDefaultWidth(context)
        } else {
            fragment.timelineView.getSlotWidth(fragment.timelineViewModel.getCurrentWindowType())
        }
        // DragOptions is referenced as a shared object, so the drop-to-gallery flag set here
        // persists for later drags too.
        val dragOptions = DragOptions
        dragOptions.isSupportDropToGallery = false
        if (fragment.supportDragAnimation()) {
            (fragment.activity as? FragmentActivity)?.let {
                // The helper is stored on the fragment so it stays reachable after this call. It
                // is replaced only when drag animation is supported and the activity is a
                // FragmentActivity.
                fragment.dragAnimationHelper = DragAnimationHelper(
                    it, dragData, thumbNailWidth, fragment.itemRectProvider
                ).apply { supportDropAnimation = true }
            }
        }
        fragment.activity?.window?.let {
            dragOptions.startMediaDrag(it, fragment.isFloatingWindowMode, dragData, thumbNailWidth, fragment)
        }
    }
}
