/*
 * When invoked, starts a media drag from an album fragment. It first picks the drag item width and
 * clears the option that allows dropping into the gallery. If the fragment supports drag
 * animation, it stores a new animation helper on the fragment. It then starts the drag on the
 * activity window, passing the fragment as the last argument.
 */
package com.oplus.gallery.business_lib.ui.fragment

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.util.draganddrop.DragData
import com.oplus.gallery.business_lib.util.draganddrop.DragHelper
import com.oplus.gallery.business_lib.util.draganddrop.DragOptions
import com.oplus.gallery.business_lib.util.draganddrop.animation.DragAnimationHelper

internal class DragStartLambda(
    private val fragment: BaseAlbumFragment,
    private val dragData: DragData,
) : (List<Path>) -> Unit {
    override fun invoke(paths: List<Path>) {
        // With no attached context it returns at once, so the drop option is left unchanged.
        val context = fragment.context ?: return
        // Floating window or multi-window mode uses the helper's default width; otherwise the
        // width matches the list layout's item width.
        val dragItemWidth = with(fragment) {
            if (isFloatingWindowMode() || currentAppUiConfig.isInMultiWindow.current) {
                DragHelper.getDragItemDefaultWidth(context)
            } else {
                layoutDetail.itemWidth
            }
        }
        // Cleared before every drag start, whichever branch follows.
        DragOptions.isSupportDropToGallery = false
        with(fragment) {
            if (fragment.supportsDragAnimation()) {
                activity?.let {
                    // The helper is built before the drag starts and is skipped when the fragment
                    // has no activity.
                    dragAnimationHelper = DragAnimationHelper(
                        it, dragData, dragItemWidth, itemRectProvider
                    ).apply { supportDropAnimation = true }
                }
            }
            activity?.window?.let {
                DragOptions.startMediaDrag(it, isFloatingWindowMode(), dragData, dragItemWidth, this)
            }
        }
    }
}
