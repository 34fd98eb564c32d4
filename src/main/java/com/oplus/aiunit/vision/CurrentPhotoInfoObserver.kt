/*
 * Observer for changes to the current photo's details that ignores the PhotoInfo it receives, even
 * null. It resets the section's tag, then updates the photo tag with the fixed string
 * "currentPhotoInfo".
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.detailsInfo.PhotoDetailsInfoSection
import com.oplus.gallery.photo_page.viewmodel.details.PhotoInfo

/**
 * 观察到单页MVVM当前显示图片的详情信息变更的回调
 */
class CurrentPhotoInfoObserver(
    private val section: PhotoDetailsInfoSection
) : (PhotoInfo?) -> Unit {
    override fun invoke(value: PhotoInfo?) {
        section.apply {
            resetTag()
            updatePhotoTag("currentPhotoInfo")
        }
    }
}
