/*
 * Removes the focused photo from the label the photo page was opened with, after recording the
 * menu click. The label id comes from the suffix of the data source's set path and the label name
 * from the page title; if either is unusable, execute logs a warning and calls onDone at once.
 * Otherwise BottomMenuHelper receives the item and keeps a dialog open, and its callback clears
 * the stored dialog and calls onDone. A content change in the focused view cancels that dialog.
 * lock serializes access to the dialog field between the callback and focus changes.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import androidx.annotation.IdRes
import com.oplus.gallery.business_lib.helper.BottomMenuHelper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.ui.dialog.base.BaseAlertDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.TextUtil
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

/**
 * Photo menu remove from label action rule.
 */
class PhotoMenuRemoveFromLabelActionRule(
    @IdRes actionId: Int,
    viewModel: PhotoViewModel,
    private val bottomMenuHelper: BottomMenuHelper,
) : PhotoMenuActionRule(MODULE, actionId, viewModel) {
    companion object {
        private const val MODULE = "PhotoMenuRemoveFromLabelActionRule"
    }

    /**
     * Shared monitor for dialog, so the helper's callback and onFocusViewDataChanged do not
     * interleave their reads and writes of it.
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
        trackMenuClick("26")

        // A null data source or set path leaves labelId null, and the check below treats that as
        // invalid; the suffix itself is parsed with toInt.
        val labelId = viewModel.inputArguments.dataSource.value?.setPath?.let {
            TextUtil.getPathSuffix(it).toInt()
        }

        val labelName = viewModel.inputArguments.title.value?.albumName

        // null, -1 and a null or empty title are all rejected, and onDone still runs so the caller
        // is released.
        if (labelId == null || labelId == -1 || labelName.isNullOrEmpty()) {
            GLog.w(MODULE, "[execute] labelId or labelName is invalid.")
            onDone()
            return
        }

        // The item path is rebuilt from the view data id rather than taken from mediaItem.
        val path = Path.fromString(viewData.id)
        val result = bottomMenuHelper.doRemoveFromLabelAction(
            path,
            viewData.mediaType == 1,
            labelId,
            labelName,
            trackCaller,
        ) { _, _ ->
            synchronized(lock) {
                dialog = null
            }
            onDone()
        }
        // Stored so that a later content change can cancel the dialog while it is still open.
        dialog = result
    }

    override fun onFocusViewDataChanged(diffedFocusViewData: DiffedPhotoItemViewData) {
        synchronized(lock) {
            if (diffedFocusViewData.isContentChanged) {
                dialog?.cancel()
            }
        }
    }
}
