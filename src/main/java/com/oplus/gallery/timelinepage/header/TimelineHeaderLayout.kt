/*
 * Vertical header that, once inflated, holds one cloud-sync tips container and passes every
 * sync-state, height, visibility, listener and lifecycle call on to it. Until onFinishInflate
 * creates that child, every forwarding method does nothing and the queries return 0 or false.
 * Horizontal padding is read from a dimension resource at construction and read again when the
 * window width changes.
 */
package com.oplus.gallery.timelinepage.header

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import com.oplus.gallery.business_lib.R
import com.oplus.gallery.business_lib.cloudsync.SyncStateInfo
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 时间轴头部
 * LinearLayout
 *  +-- TimeLineHeaderCloudSyncTipsContainer
 */
class TimelineHeaderLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0, @StyleRes defStyleRes: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Set only in onFinishInflate, so callers reaching this view before inflation finishes get the
     * null fallbacks below.
     */
    private var cloudSyncTipsContainer: TimeLineHeaderCloudSyncTipsContainer? = null

    init {
        resources.getDimensionPixelSize(R.dimen.base_timeline_cloudsync_tips_padding_horizontal).let {
            setPadding(it, 0, it, 0)
        }
    }

    fun applySyncStateInfo(syncStateInfo: SyncStateInfo?) {
        cloudSyncTipsContainer?.applySyncStateInfo(syncStateInfo)
    }

    fun canApplySyncStateInfo(): Boolean {
        return cloudSyncTipsContainer?.canApplySyncStateInfo() ?: false
    }

    /**
     * The sign picks the branch: a negative delta is a pull-down, while zero or positive is a
     * push-up. For example, -20 calls changeViewByPullDown(-20) and 15 calls
     * changeViewByPushUp(15). Either way the container is made visible first.
     */
    fun changeHeadViewHeight(delta: Int) {
        val isPullDown = delta < 0
        cloudSyncTipsContainer?.apply {
            visibility = VISIBLE
            if (isPullDown) {
                changeViewByPullDown(delta)
            } else {
                changeViewByPushUp(delta)
            }
        }
    }

    fun checkNewCloudSyncViewStatus() {
        cloudSyncTipsContainer?.checkNewCloudSyncViewStatus()
    }

    fun getCurrentCloudSyncViewHeight(): Int {
        return cloudSyncTipsContainer?.contentHeight ?: 0
    }

    fun getShowSyncState(): Boolean {
        return cloudSyncTipsContainer?.showSyncState ?: false
    }

    fun hideCloudSyncState() {
        cloudSyncTipsContainer?.hideSyncState()
    }

    fun isDataEmpty(): Boolean {
        return cloudSyncTipsContainer?.isEmptyPageMode ?: false
    }

    fun onAppUiStateChanged(appUiConfig: AppUiResponder.AppUiConfig) {
        // Padding is re-read only when the window width changed, repeating the init step so both
        // sides keep the same resource value.
        if (appUiConfig.windowWidth.isChanged()) {
            resources.getDimensionPixelSize(R.dimen.base_timeline_cloudsync_tips_padding_horizontal).let {
                setPadding(it, 0, it, 0)
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        orientation = VERTICAL

        // Starts INVISIBLE so it keeps its layout space without being drawn. changeHeadViewHeight
        // or updateSyncHeaderStatus later makes it visible.
        cloudSyncTipsContainer = TimeLineHeaderCloudSyncTipsContainer(context).apply {
            visibility = View.INVISIBLE
        }
        addView(cloudSyncTipsContainer,
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER_HORIZONTAL))

        GLog.d(TAG, "[addCloudSyncHeaderView]: start childCount->$childCount")
    }

    fun onStart() {
        cloudSyncTipsContainer?.onStart()
    }

    fun onStop() {
        cloudSyncTipsContainer?.onStop()
    }

    fun setHeadCloudSyncChangeListener(onCloudSyncViewChangeListener:
                                       TimeLineHeaderCloudSyncTipsContainer.OnCloudSyncViewChangeListener?) {
        cloudSyncTipsContainer?.onSyncViewChangeListener = onCloudSyncViewChangeListener
    }

    fun showCloudSyncGuide(isVisible: Boolean) {
        cloudSyncTipsContainer?.showCloudGuide = isVisible
    }

    fun showCloudSyncState() {
        cloudSyncTipsContainer?.showSyncState()
    }

    /**
     * Empty-page mode is set before visibility, so isDataEmpty reflects the new mode once the
     * container is shown.
     */
    fun updateSyncHeaderStatus(isEmptyMode: Boolean, visible: Boolean) {
        cloudSyncTipsContainer?.isEmptyPageMode = isEmptyMode
        cloudSyncTipsContainer?.setVisibility(if (visible) VISIBLE else INVISIBLE)
    }

    companion object {
        private const val TAG = "TimelineHeaderLayout"
    }
}
