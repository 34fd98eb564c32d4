/*
 * Passes each slide-down event straight to the pager section and returns its Boolean result
 * unchanged to the caller.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

/**
 * 下滑事件回调，转交给 PhotoPagerSection 处理
 */
class SlideDownEventHandler(private val pagerSection: PhotoPagerSection) :
    (SlideDownEvent) -> Boolean {
    override fun invoke(slideEvent: SlideDownEvent): Boolean = pagerSection.fireSlideDownEvent(slideEvent)
}
