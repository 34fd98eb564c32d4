/*
 * Wraps a fixed function list so that invoking it pushes that list into the section's function
 * adapter.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.intelliRecommend.FuncPresent
import com.oplus.gallery.photo_page.ui.section.intelliRecommend.PhotoIntelliFuncSection

/**
 * 功能列表刷新器。
 * 使用给定的功能列表刷新 [PhotoIntelliFuncSection.funcAdapter]。
 */
class FuncListRefresher(
    private val section: PhotoIntelliFuncSection,
    private val funcList: List<FuncPresent>
) : () -> Unit {
    /**
     * 刷新当前功能列表显示。
     */
    override fun invoke() {
        refreshFuncAdapter()
    }

    /**
     * 刷新功能列表适配器。
     */
    private fun refreshFuncAdapter() {
        // When funcAdapter is null nothing is refreshed and the list is dropped.
        section.funcAdapter?.refresh(funcList, false)
    }
}
