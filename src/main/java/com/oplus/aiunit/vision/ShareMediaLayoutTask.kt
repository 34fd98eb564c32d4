/*
 * Runs one of two deferred jobs on SendMediaFragment, chosen by kind. Kind 0 compares the
 * container's measured height and the current window height against two dimension thresholds. It
 * then either logs a skip or refreshes the gallery view and records the refresh time. Any other
 * kind shows the delete-photos tooltip anchored to shareDeleteTipLayout, marks it as shown in
 * settings, tracks it and stores the tooltip on the fragment.
 */
package com.oplus.aiunit.vision

import android.content.Context
import com.garberex.appcompat.tooltips.COUIToolTips
import com.oplus.gallery.business_lib.securityshare.track.ShareTrackHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.sharepage.R
import com.oplus.gallery.sharepage.RefreshMessage
import com.oplus.gallery.sharepage.SendMediaFragment
import com.oplus.gallery.sharepage.SkipRefreshMessage

class ShareMediaLayoutTask(
    private val sendMediaFragment: SendMediaFragment,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                // Returns early when the fragment has no context, for example when it is not
                // attached.
                val context: Context = sendMediaFragment.context ?: return
                val heightThreshold = context.resources.getDimensionPixelSize(
                    R.dimen.main_resolver_dialog_send_by_apps_fragment_height
                )
                // Null when contentContainer is absent; the check below then treats the height as
                // 0.
                val sendAppContainerHeight = sendMediaFragment.contentContainer?.measuredHeight
                GLog.d(
                    "SendMediaFragment",
                    "sendAppContainer measuredHeight: $sendAppContainerHeight minHeight: $heightThreshold"
                )
                val breakpoint = sendMediaFragment.resources.getDimensionPixelSize(
                    R.dimen.main_resolver_gallery_panel_min_content_height
                )
                val windowHeight = sendMediaFragment.currentAppUiConfig.windowHeight.let {
                    it.current.toInt()
                }
                GLog.d(
                    "SendMediaFragment",
                    "isContentScrollable windowHeight=$windowHeight, breakpoint=$breakpoint"
                )
                // 窗口高度足够且应用容器高度未超出阈值时，跳过刷新
                if (windowHeight >= breakpoint && (sendAppContainerHeight ?: 0) <= heightThreshold) {
                    // Example: a 1200 px window with a 1000 px breakpoint and a 300 px container
                    // under a 400 px threshold skips the refresh. A 900 px window refreshes
                    // whatever the container height.
                    GLog.d("SendMediaFragment") { SkipRefreshMessage() }
                } else {
                    GLog.d("SendMediaFragment") { RefreshMessage() }
                    // The time is stamped before the adapter refresh. If the adapter is null,
                    // nothing is refreshed but the time is still recorded.
                    sendMediaFragment.lastRefreshTime = System.currentTimeMillis()
                    sendMediaFragment.shareGalleryAdapter?.refreshGalleryView()
                }
            }

            else -> {

                val activity = sendMediaFragment.activity
                // No tooltip when the fragment has no activity or isReady is already true.
                if (activity == null || sendMediaFragment.isReady) {
                    return
                }
                // A finishing or destroyed activity can no longer show the popup, so it is
                // skipped.
                if (activity.isFinishing || activity.isDestroyed) {
                    return
                }
                val tipsView = COUIToolTips(sendMediaFragment.context)
                // Touches outside the tooltip do not dismiss it.
                tipsView.setDismissOnTouchOutside(false)
                tipsView.setContent(
                    sendMediaFragment.resources.getString(R.string.share_page_delete_photos_find_tip)
                )
                tipsView.show(sendMediaFragment.shareDeleteTipLayout)
                // The first-show flag is written only when the application context is a
                // GalleryApplication that provides ISettingsAbility. use closes that ability after
                // the write.
                var context = activity.applicationContext
                (context as? GalleryApplication)?.getAppAbility(
                    ISettingsAbility::class.java
                )?.use {
                    val value: ISettingsAbility = it
                    value.setShareDeleteTipsAsFirstShow(true)
                }
                // The "0" status is tracked whether or not the settings write happened.
                ShareTrackHelper.trackAndSendShareDeleteStatus("0")
                // The shown tooltip is kept on the fragment.
                sendMediaFragment.tipsView = tipsView
            }
        }
    }
}
