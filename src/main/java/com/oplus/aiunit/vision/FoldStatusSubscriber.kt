/*
 * On each fold status change, records on the brighten section whether the display is now closed.
 * When no change object arrives, it logs a debug line instead.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.brighten.PhotoBrightenSection
import com.oplus.gallery.photo_page.viewmodel.reactivefold.PhotoReactiveFoldViewModel

// 折叠状态变化
class FoldStatusSubscriber(
        private val section: PhotoBrightenSection
) : (PhotoReactiveFoldViewModel.FoldStatusDiff?) -> Unit {
    override fun invoke(diff: PhotoReactiveFoldViewModel.FoldStatusDiff?) {
        if (diff != null) {
            // If the new fold status is null, null is stored rather than false, so the section
            // sees an unknown state.
            val foldStatus = diff.newFoldStatus?.isClosed
            section.lastDisplayFullyFold = foldStatus
        } else {
            GLog.d("PhotoBrightenSection", "subscribeLiveDataFromViewModel:foldStatus is null")
        }
    }
}
