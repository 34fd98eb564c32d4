package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.pagecontainer.PhotoContainerSection

/**
 * 以false更新PhotoContainerSection的状态
 */
class PhotoContainerHideAction(
    private val section: PhotoContainerSection,
): ()-> Unit {
    override fun invoke() {
        // Always passes false; the action holds no other state.
        section.clear()
    }
}
