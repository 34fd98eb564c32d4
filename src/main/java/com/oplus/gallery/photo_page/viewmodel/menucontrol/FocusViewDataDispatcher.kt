/*
 * When invoked, forwards a focus view-data diff to each action rule of the given
 * PhotoMenuExecutor. If the diff or its old item is null, it only logs and returns.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData

class FocusViewDataDispatcher(
    private val diff: DiffedPhotoItemViewData?,
    private val executor: PhotoMenuExecutor
) : () -> Unit {

    object FocusNullOldItemMessage : () -> String {
        override fun invoke(): String = "[focusViewDataObserver] diff.oldItem is null"
    }

    override fun invoke() {
        dispatch()
    }

    private fun dispatch() {
        // A null diff also lands here, because the safe call yields null.
        if (diff?.oldItem == null) {
            GLog.i(
                tag = "PhotoMenuExecutor",
                msgBlock = FocusNullOldItemMessage
            )
            return
        }
        for (rule in executor.actionRules) {
            // The diff is smart-cast to non-null here, since it is a private val checked above.
            rule.onFocusViewDataChanged(diff)
        }
    }
}
