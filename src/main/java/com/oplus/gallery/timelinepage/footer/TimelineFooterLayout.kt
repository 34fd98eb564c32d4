/*
 * Provides a vertical timeline footer that shows an item count and an optional cloud-sync tips
 * view, which is inflated lazily from a stub. The tips appear only when four conditions hold:
 * empty-page mode is off, showSyncState has been called, the host is between onStart and onStop,
 * and cloud sync is enabled. An inflated tips view keeps the last state info it received even
 * while hidden. This lets onStart, refreshCloudSyncTipsView and showSyncState reapply that info
 * later. Touches are dropped unless the layout is fully opaque.
 */
package com.oplus.gallery.timelinepage.footer

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import androidx.annotation.MainThread
import androidx.annotation.StyleRes
import com.oplus.gallery.basebiz.R as BaseBizR
import com.oplus.gallery.basebiz.widget.ViewStubExpand
import com.oplus.gallery.business_lib.R
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.cloudsync.SyncStateInfo
import com.oplus.gallery.business_lib.timeline.view.TimelineCountTextView
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.timelinepage.R as TimelinepageR
import kotlin.properties.Delegates

class TimelineFooterLayout
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        const val TAG = "TimelineFooterLayout"
    }

    private var isStarted: Boolean = false

    // Entering empty-page mode hides the tips at once. Leaving it does not show them again; that
    // waits for a later applySyncStateInfo call.
    var isEmptyPageMode: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue && isEmptyPageMode) {
            cloudSyncStateViewStub.view?.hideSyncState()
        }
    }

    private val footerViewPaddingTop: Int by lazy {
        resources.getDimensionPixelSize(BaseBizR.dimen.base_timeline_footerview_padding_top)
    }
    private val footerViewPaddingBottom: Int by lazy {
        resources.getDimensionPixelSize(BaseBizR.dimen.base_timeline_footerview_padding_bottom)
    }
    var timelinePaddingBottom = 0

    // The stub's view stays null until requireView is first called, so every view?. call before
    // that does nothing.
    private val cloudSyncStateViewStub: ViewStubExpand<TimeLineFooterCloudSyncTipsContainer> by lazy {
        return@lazy ViewStubExpand(findViewById(TimelinepageR.id.timeline_cloudsync_tips_stub))
    }
    private var syncStateVisible = false

    private val timelineCountView: TimelineCountTextView by lazy {
        findViewById(TimelinepageR.id.timeline_item_count)
    }

    init {
        // The lazy top and bottom padding dimensions are first read by applyHorizontalPadding
        // here.
        LayoutInflater.from(context).inflate(TimelinepageR.layout.base_timeline_footer_layout, this, true)
        orientation = VERTICAL
        applyHorizontalPadding()
    }

    private fun applyHorizontalPadding() {
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.base_timeline_cloudsync_tips_padding_horizontal)
        setPadding(
            horizontalPadding,
            footerViewPaddingTop,
            horizontalPadding,
            footerViewPaddingBottom,
        )
    }

    fun updateSpecialCount(bundle: Bundle) {
        timelineCountView.updateContent(bundle)
    }

    @MainThread
    fun applySyncStateInfo(stateInfo: SyncStateInfo?) {
        // A null or empty text hides the tips just like a failed check. The info is still stored
        // on an inflated tips view so that a later onStart or refresh can reapply it.
        if (!canApplySyncStateInfo() || stateInfo?.text.isNullOrEmpty()) {
            cloudSyncStateViewStub.view?.visibility = View.GONE
            cloudSyncStateViewStub.view?.currentSyncStateInfo = stateInfo
            GLog.d(TAG, "[applySyncStateInfo], no need apply, view gone")
            return
        }
        GLog.d(TAG, "[applySyncStateInfo]:stateInfo: $stateInfo")
        // requireView inflates the stub on first use, so the tips view is created only when there
        // is text to show and every check passes.
        val cloudSyncTip = cloudSyncStateViewStub.requireView()
        cloudSyncTip.visibility = View.VISIBLE
        cloudSyncStateViewStub.view?.applySyncStateInfo(stateInfo)
    }

    // All four must be true; for example, started, visible and sync enabled still gives false
    // while isEmptyPageMode is true.
    fun canApplySyncStateInfo(): Boolean {
        return !isEmptyPageMode &&
            syncStateVisible &&
            isStarted &&
            ApiDmManager.getCloudSyncDM().isCloudSyncEnable()
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // ignore touch events unless the layout is fully opaque
        return if (this.alpha == 1.0f) {
            super.dispatchTouchEvent(event)
        } else {
            false
        }
    }

    // Clearing the flag makes canApplySyncStateInfo fail, so later applySyncStateInfo calls keep
    // the tips hidden until showSyncState runs again.
    fun hideSyncState() {
        GLog.d(TAG, "hideSyncState")
        syncStateVisible = false
        cloudSyncStateViewStub.view?.hideSyncState()
    }

    fun onAppUiStateChanged(uiConfig: AppUiResponder.AppUiConfig) {
        // If window width changed just refresh sync tips view
        if (uiConfig.windowWidth.isChanged()) {
            // Other UI config changes leave the tips untouched.
            refreshCloudSyncTipsView()
        }
    }

    fun onStart() {
        // The guard keeps repeated onStart calls from reapplying the same state more than once.
        if (!isStarted) {
            isStarted = true
            // If the tips were never inflated, there is no stored info to reapply.
            cloudSyncStateViewStub.view?.let {
                val syncStateInfo = it.currentSyncStateInfo
                applySyncStateInfo(stateInfo = syncStateInfo)
            }
        }
    }

    fun onStop() {
        // Only the flag changes here; tips already shown stay visible until the next apply call.
        isStarted = false
    }

    fun refreshCloudSyncTipsView() {
        // Padding is read again because the dimension resources can differ at the new window
        // width.
        applyHorizontalPadding()
        cloudSyncStateViewStub.view?.currentSyncStateInfo?.let { applySyncStateInfo(it) }
    }

    fun showSyncState() {
        GLog.d(TAG, "[showSyncState] isStart=$isStarted")
        // Repeated calls return early, so showSyncState on the tips view runs once per hide/show
        // cycle.
        if (syncStateVisible) {
            return
        }

        cloudSyncStateViewStub.requireView().showSyncState()
        cloudSyncStateViewStub.view?.currentSyncStateInfo?.let { applySyncStateInfo(it) }
        syncStateVisible = true
    }
}
