/*
 * Detaches the focused face from its person group. execute proceeds only when the media item is a
 * FaceItem with a group id and a referenced item with a path. It then passes that path and the
 * group id, widened to Long, to BottomMenuHelper and stores the returned dialog. The dialog's
 * callback clears the field under lock and calls onDone, while a content change in the focused
 * view cancels and clears it. Any other item is logged as an error and finishes at once through
 * onDone.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import androidx.annotation.IdRes
import com.oplus.gallery.business_lib.helper.BottomMenuHelper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.person.set.FaceItem
import com.oplus.gallery.foundation.ui.dialog.base.BaseAlertDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

/**
 * Photo menu remove from person action rule.
 */
class PhotoMenuRemoveFromPersonActionRule(
    @IdRes actionId: Int,
    viewModel: PhotoViewModel,
    private val bottomMenuHelper: BottomMenuHelper,
) : PhotoMenuActionRule(MODULE, actionId, viewModel) {
    companion object {
        private const val MODULE = "PhotoMenuRemoveFromPersonActionRule"
    }

    /**
     * Guards dialog between the helper's callback and focus-change handling.
     */
    private val lock = Any()

    /**
     * The dialog of the running action, cancelled when the focused content changes.
     */
    private var dialog: BaseAlertDialog<*>? = null

    override fun execute(
        viewData: PhotoItemViewData,
        mediaItem: MediaItem,
        onDone: () -> Unit
    ) {
        val personId = (mediaItem as? FaceItem)?.groupId
        // A non-null personId can only come from a FaceItem, so this cast cannot fail.
        if (personId != null && (mediaItem as FaceItem).refItem?.path != null) {
            GLog.d(MODULE, "[execute] id = ${viewData.id}, personId = $personId")

            mediaItem.refItem?.path?.let { path ->
                val result = bottomMenuHelper.doFreeSingleFaceAction(
                    path,
                    viewData.mediaType == 1,
                    personId.toLong(),
                    trackCaller,
                ) { _, _ ->
                    synchronized(lock) {
                        dialog = null
                    }
                    onDone()
                }
                dialog = result
            }
            // Returns before the fallback onDone below, because once the helper is called its
            // callback is responsible for calling onDone.
            return
        }

        GLog.e(MODULE, "[execute] personId is null || path is null")
        onDone()
    }

    override fun onFocusViewDataChanged(diffedFocusViewData: DiffedPhotoItemViewData) {
        synchronized(lock) {
            if (diffedFocusViewData.isContentChanged) {
                dialog?.cancel()
                // Clearing the field here means a second content change finds no dialog and does
                // nothing.
                dialog = null
            }
        }
    }
}
