package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.pagecontainer.PhotoContainerSection

/**
 * 焦点切换时清除PhotoContainerSection的过渡视图（其中以false隐藏过渡视图）
 */
class PhotoContainerHideAction(
    private val section: PhotoContainerSection,
): ()-> Unit {
    override fun invoke() {
        // As the section does when the focused item changes; clear() hides the transition view
        // with false.
        section.clear()
    }
}
