/*
 * Pushes a prepared function list into the section's adapter when run, and does nothing if no
 * adapter is attached; the second argument is false.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.intelliRecommend.FuncPresent
import com.oplus.gallery.photo_page.ui.section.intelliRecommend.PhotoIntelliFuncSection

internal class RefreshFuncListTask(
    private val section: PhotoIntelliFuncSection,
    private val funcList: List<FuncPresent>
) : () -> Unit {
    override fun invoke() {
        section.funcAdapter?.refresh(funcList, false)
    }
}
