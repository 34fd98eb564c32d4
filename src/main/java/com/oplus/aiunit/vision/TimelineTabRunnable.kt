/*
 * Runs one of several timeline fragment UI updates chosen by an action code, so one Runnable class
 * can be posted for each case.
 */
package com.oplus.aiunit.vision

import android.text.TextUtils
import com.oplus.gallery.framework.abilities.cloudsync.EmptyInfo
import com.oplus.gallery.timelinepage.TimelineTabFragment

internal class TimelineTabRunnable(private val fragment: TimelineTabFragment, private val action: Int) : Runnable {
    override fun run() {
        when (action) {
            // Action 0 switches the floating tab to the DAY presentation, then refreshes the empty
            // page.
            0 -> {
                fragment.floatingTabView?.switchTab(fragment.getTabIndexByPresentationType("DAY"), true)
                fragment.refreshEmptyPage()
            }

            1 -> {
                // The header, footer and cloud sync state change only when the frame layout
                // exists, but the two floating views below refresh either way.
                fragment.timelineFrameLayout?.let {
                    it.hideFooterView()
                    it.setHeaderEnable(false, true, true)
                    it.setFooterEnable(false)
                    fragment.refreshCloudSyncState()
                }
                fragment.networkFloatingView().refreshNetworkFloatingView()
                fragment.questionView().refreshQuestionnaireFloatingView()
            }

            2 -> {
                fragment.refreshEmptyPage()
            }

            3 -> {
                val syncStateInfo = fragment.syncStateInfo
                fragment.emptyView?.applySyncStateInfo(syncStateInfo)
                fragment.footerLayout?.applySyncStateInfo(syncStateInfo)
                // The header is disabled for EmptyInfo, null info, or empty text, because
                // TextUtils.isEmpty treats null as empty; otherwise it is enabled only when the
                // order is not positive.
                if (syncStateInfo is EmptyInfo || TextUtils.isEmpty(syncStateInfo?.text)) {
                    fragment.timelineFrameLayout?.setHeaderEnable(false)
                } else {
                    if (!fragment.isPositiveOrder()) {
                        fragment.timelineFrameLayout?.setHeaderEnable(true)
                        fragment.headerLayout?.applySyncStateInfo(fragment.syncStateInfo)
                    }
                }
            }

            else -> {
                // Any action code outside 0 to 3, negatives included, requests a timeline layout.
                TimelineWindowsSetupLambda.requestTimelineLayout(fragment)
            }
        }
    }
}
