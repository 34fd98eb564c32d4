/*
 * Counts exposure of the editor's menu items, using each item's 1-based position as its key.
 */
package com.oplus.gallery.videoeditorpage.video.viewmodel

import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.foundation.ui.exposure.ViewExposureCount
import com.oplus.gallery.foundation.util.debug.GLog

class EditorInitViewModel : BaseEditorViewModel() {

    /**
     * Keys for three items are "1", "2" and "3". Later calls are ignored once the counter exists.
     */
    fun initViewShowCount(itemList: ArrayList<EditorMenuItemViewData>, itemType: String) {
        GLog.d(TAG, "initViewShowCount")
        if (viewShowCount == null) {
            viewShowCount = (
                ViewExposureCount(itemList.mapIndexed { index, _ -> (index + 1).toString() }, itemType)
            )
        }
    }

    companion object {
        private const val TAG = "EditorInitViewModel"
    }
}
