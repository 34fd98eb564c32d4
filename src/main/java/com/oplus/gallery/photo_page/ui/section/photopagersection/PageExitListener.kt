/*
 * Handles the pager's notice that a pull-down has finished by asking the container section to
 * close the page with a thumbnail transition toward the slot's area.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import android.graphics.Rect
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel

/**
 * pager页面完成下拉，可终结当前页面
 */
class PageExitListener(private val pagerSection: PhotoPagerSection) : (Int, Rect) -> Unit {
    override fun invoke(slot: Int, slotRect: Rect) {
        GLog.d("PhotoPagerSection", "[onNotifyPageExit] trigger photo page exit, slot area at $slotRect")
        with(pagerSection) {
            // With no container section the page is not closed, and an error is logged instead;
            // slotRect becomes the target area of the thumbnail transition.
            getContainerSection()?.requestFinishPage(
                transitionType = PhotoPageManagementViewModel.TransitionType.THUMBNAIL_TRANSITION,
                rect = slotRect,
                trackActionData = "down_finish",
                exitTransitionFromType = PhotoPageManagementViewModel.ExitTransitionFromType.TYPE_PULL_DONE
            ) ?: GLog.e("PhotoPagerSection") { PageExitNullMessage.invoke() }

        }
    }
}
