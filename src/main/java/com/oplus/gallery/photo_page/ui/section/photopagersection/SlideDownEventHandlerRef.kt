/*
 * Function object that forwards each SlideDownEvent to the section's
 * handleSlideDownEventForIntegrationUITransition and returns that call's Boolean result unchanged.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

/**
 * [PhotoPagerSection.handleSlideDownEventForIntegrationUITransition] 的函数引用。
 */
private class SlideDownEventHandlerRef(
    val receiver: PhotoPagerSection,
) : Function1<SlideDownEvent, Boolean> {
    override fun invoke(event: SlideDownEvent): Boolean {
        return with(receiver) {
            handleSlideDownEventForIntegrationUITransition(event)
        }
    }
}
