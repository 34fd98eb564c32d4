/*
 * Clears a photo section's function list by writing a debug log and refreshing its adapter with an
 * empty list.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.intelliRecommend.PhotoIntelliFuncSection

/**
 * 清空[PhotoIntelliFuncSection]功能列表的动作
 */
class FuncListClearAction(
    private val section: PhotoIntelliFuncSection,
) : () -> Unit {
    override fun invoke() {
        GLog.d("PhotoIntelliFuncSection", 3, FuncListLogMessage)
        // When funcAdapter is null, the refresh is skipped and only the log is written.
        section.funcAdapter?.refresh(emptyList(), false)
    }
}
