/*
 * Adapts a nullable visibility flag into a call on the container section.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.pagecontainer.PhotoContainerSection

/**
 * PhotoContainer 可见性变化回调。
 * 将变化转发给 [PhotoContainerSection.onVisibilityChanged]。
 */
class ContainerVisibilityCallback(
    private val section: PhotoContainerSection
) : (Boolean?) -> Unit {
    override fun invoke(isVisible: Boolean?) {
        // The flag is asserted non-null here, so a null value throws instead of reaching the
        // section.
        section.onVisibilityChanged(isVisible!!)
    }
}
