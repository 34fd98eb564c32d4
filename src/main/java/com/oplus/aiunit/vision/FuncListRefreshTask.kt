/*
 * Deferred action that holds a list captured at construction and, when invoked, refreshes the
 * section's funcAdapter with that list and true. It does nothing if funcAdapter is null at call
 * time.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.intelliRecommend.FuncPresent
import com.oplus.gallery.photo_page.ui.section.intelliRecommend.PhotoIntelliFuncSection

// Task that refreshes the function list
class FuncListRefreshTask(
    private val section: PhotoIntelliFuncSection,
    private val funcList: List<FuncPresent>
) : () -> Unit {
    override fun invoke() {
        section.funcAdapter?.refresh(funcList, true)
    }
}
