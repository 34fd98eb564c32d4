/*
 * Item animator finished-listener that closes the wrapper's popup window, so dismissal waits until
 * the running item animations end.
 */
package com.oplus.aiunit.vision

import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.intelliRecommend.MoreFuncPopupWindowWrapper

/**
 * Dismisses the popup window once the item animations have finished.
 */
class MoreFuncPopupDismisser(
    private val popupWrapper: MoreFuncPopupWindowWrapper,
) : RecyclerView.ItemAnimator.ItemAnimatorFinishedListener {

    override fun onAnimationsFinished() {
        GLog.d("MoreFuncPopupWindowWrapper") { "[onAnimationsFinished] item animations finished, dismiss popup" }
        // Dismisses the wrapper's current popup window directly.
        popupWrapper.popupWindow.dismiss()
    }
}
