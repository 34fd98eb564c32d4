/*
 * Keeps a single cloud-sync tip view in a footer container in step with the latest SyncStateInfo.
 * applySyncStateInfo ignores null or text-less states and only records the state while detached.
 * It refills the visible tip in place when the guide flag and text are unchanged, and otherwise
 * replaces the tip. hideSyncState clears both the stored state and the view, so the next apply
 * always builds a new tip.
 */
package com.oplus.gallery.timelinepage.footer

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.annotation.MainThread
import androidx.annotation.StyleRes
import androidx.core.view.isVisible
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.oplus.gallery.business_lib.cloudsync.SyncStateInfo
import com.oplus.gallery.business_lib.timeline.view.BaseCloudSyncTipsContainer
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.jvm.JvmOverloads

class TimeLineFooterCloudSyncTipsContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : BaseCloudSyncTipsContainer(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        const val TAG = "TimeLineFooterCloudSyncTipsContainer"
    }

    override fun getLogTag(): String = TAG

    @MainThread
    override fun applySyncStateInfo(syncStateInfo: SyncStateInfo?) {
        GLog.d(TAG, "[applySyncStateInfo] text->${syncStateInfo?.text},action->${syncStateInfo?.actions?.size}")
        syncStateInfo ?: return

        if (TextUtils.isEmpty(syncStateInfo.text)) {
            return
        }

        // While detached, only the state is stored; no view is created or changed.
        if (!isAttachedToWindow) {
            currentSyncStateInfo = syncStateInfo
            return
        }

        // All four conditions must hold to reuse the tip; a null syncContentView, as after
        // hideSyncState, fails the visibility check and forces a rebuild.
        val isOnlyUpdateContent = currentSyncStateInfo != null
                && (currentSyncStateInfo?.isGuide == syncStateInfo.isGuide)
                && syncContentView?.isVisible == true
                && currentSyncStateInfo?.text == syncStateInfo.text
        if (isOnlyUpdateContent) {
            currentSyncStateInfo = syncStateInfo
            GLog.d(TAG, "[applySyncStateInfo] only update content ->${syncStateInfo.text}")
            setSyncViewContent(syncContentView, syncStateInfo)
            return
        }

        currentSyncStateInfo = syncStateInfo
        // The old tip is removed before its reference is overwritten, so it does not stay in the
        // container.
        removeView(syncContentView)
        syncContentView = createCloudSyncTipView(syncStateInfo)
        setSyncViewContent(syncContentView, syncStateInfo)
        // COUIDefaultTopTips spans the container width; other tip views wrap their content, and
        // both are centred.
        if (syncContentView is COUIDefaultTopTips) {
            addView(
                syncContentView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                )
            )
        } else {
            addView(
                syncContentView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                )
            )
        }
    }

    override fun hideSyncState() {
        GLog.d(TAG, "[hideSyncState]")
        this.isVisible = false
        removeView(syncContentView)
        syncContentView = null
        currentSyncStateInfo = null
    }

    override fun showSyncState() {
        GLog.d(TAG, "[showSyncState]")
        // Content removed by hideSyncState is not restored here; a tip appears again only after
        // applySyncStateInfo adds one.
        this.isVisible = true
    }

}
