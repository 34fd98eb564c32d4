/*
 * Maps page transition states to renderer notifications. ENTERING announces the start to every
 * slot renderer. PRESENTED announces the end and then asks the section to open an HDR image
 * session if needed.
 */
package com.oplus.gallery.photo_page.ui.section.brighten

import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel.PageTransitionState

/**
 * 页面转场状态的监听器
 */
private class PageTransitionStateListener(
    private val section: PhotoBrightenSection
) : (PageTransitionState?) -> Unit {

    override fun invoke(state: PageTransitionState?) {
        // A null state or any other state does nothing. If the pager section is null, the
        // notifications are skipped, but PRESENTED still makes the session call.
        when (state) {
            PageTransitionState.ENTERING -> {
                section.photoPagerSection?.foreachSlotRenderer(EnterTransitionStartNotifier)
            }

            PageTransitionState.PRESENTED -> {
                section.photoPagerSection?.foreachSlotRenderer(EnterTransitionEndNotifier)
                section.openHdrImageSessionIfNecessary()
            }

            else -> {
                // ignore other states
            }
        }
    }
}
