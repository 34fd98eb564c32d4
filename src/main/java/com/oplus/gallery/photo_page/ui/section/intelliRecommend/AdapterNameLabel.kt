/*
 * A function object that always returns one fixed label string.
 */
package com.oplus.gallery.photo_page.ui.section.intelliRecommend

object AdapterNameLabel : () -> String? {
    override fun invoke(): String? = "PhotoIntelliFuncSection.currentDiffedFocusViewData.adapter"
}
