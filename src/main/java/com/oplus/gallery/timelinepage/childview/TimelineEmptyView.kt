/*
 * Shows the timeline's empty state, which switches between three views: a media-library upgrade
 * panel with slowly advancing progress, a container hosting `PreferenceViewTipFragment` with cloud
 * and phone-clone entries, and an empty-state image whose title reads either cloud-loading or
 * no-photos. Sync state arriving through `applySyncStateInfo` is kept in `pendingStateInfo` until
 * the view is started, attached and visible. `onStart`, re-attachment and visibility changes then
 * apply it again. `checkStatus` queries the upgrade status on the IO dispatcher and updates the
 * views back in the lifecycle scope. Message 100 on `handler` re-runs that check a few times, 200
 * ms apart.
 */
package com.oplus.gallery.timelinepage.childview

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.MainThread
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.garberex.appcompat.emptyview.COUIEmptyStateView
import com.garberex.appcompat.progressbar.COUIHorizontalProgressBar
import com.oplus.gallery.basebiz.R as BasebizR
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.cloudsync.SyncStateInfo
import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.loggingExceptionHandler
import com.oplus.gallery.standard_lib.ui.util.UIConfigUtils
import com.oplus.gallery.timelinepage.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 时间线空白页
 */
class TimelineEmptyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    //  是否正在刷新
    internal var cloudSyncLoading = false

    /**
     * 是否已进入过 onStart，用于避免过早依赖宿主状态
     */
    private var started = false

    /**
     * 是否已从窗口分离，用于规避 detach 后继续更新视图
     */
    private var detached = false

    /**
     * 待应用的云同步状态，可能在窗口或页面可见前延迟生效
     */
    private var pendingStateInfo: SyncStateInfo? = null

    /**
     * Width of the parent last seen by `layoutChangeListener`; only a change in this width resizes
     * the function container.
     */
    internal var lastWidth = 0
    /**
     * Number of handler-driven `checkStatus` runs since the last reset; `onWindowFocusChanged` and
     * `updateCloudSyncLoadingStatus` reset it to 0.
     */
    private var retryCount = 0
    /**
     * Percentage shown on the upgrade bar. It is restored from preferences in init so progress
     * carries across instances, and is saved again by `stopProgress` or reset to 0 when the
     * upgrade status changes.
     */
    private var upgradeProgress: Float
    private var syncText: String? = null
    /**
     * Starts as "NONE", so the first `updateEmptyViewStatus` call always applies either the
     * loading or the empty branch.
     */
    private var viewState: String = "NONE"

    /**
     * Each tick closes 1% of the gap to 100, giving 1, 1.99, 2.97 and so on. Starting from 0, the
     * value passes 99 after about 459 ticks, roughly 92 seconds, and then stops re-posting.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            if (upgradeProgress < 99f) {
                upgradeProgress += (100 - upgradeProgress) * 0.01f
                mediaUpgradeProgressBar.progress = upgradeProgress.toInt()
                postDelayed(this, 200)
            }
        }
    }
    /**
     * Starts at -1, so the first non-upgrading `checkStatus` always counts as a status change and
     * resets the stored progress to 0.
     */
    private var lastUpgradeStatus = -1

    /**
     * With `retryCount` reset to 0, successive messages raise it to 1 and 2 and re-post, then stop
     * at 3. This gives at most three `checkStatus` runs per reset, and re-posting continues only
     * while the tip fragment reports `cloudVisible`.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                100 -> {
                    retryCount++
                    checkStatus()
                    val cloudVisibility = tipFragment?.cloudVisible ?: false
                    if (cloudVisibility && retryCount < 3) {
                        sendEmptyMessageDelayed(100, 200)
                    }
                }

                else -> GLog.e(TAG, 3, "invalid msg")
            }
        }
    }

    /**
     * Created in init and placed into the function container by `onAttachedToWindow`.
     */
    private var tipFragment: PreferenceViewTipFragment? = null

    /**
     * These lookups are lazy and resolve only after init has inflated the layout into this view.
     */
    private val mediaProviderUpgradeContainer: ViewGroup by lazy {
        findViewById(R.id.media_provider_upgrade_container)
    }

    private val mediaUpgradeProgressBar: COUIHorizontalProgressBar by lazy {
        findViewById(R.id.media_upgrade_progress_bar)
    }

    private val fragmentContainer: FrameLayout by lazy {
        findViewById(R.id.fragment_function_container)
    }

    private val emptyTextView: TextView by lazy {
        findViewById(BasebizR.id.empty_view_title)
    }

    val emptyPageView: COUIEmptyStateView by lazy {
        findViewById(R.id.empty_view)
    }

    /**
     * The layout must be inflated before `updateContainerWidth`, because that call resolves
     * `fragmentContainer`.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.timeline_empty_view_layout, this, true)
        tipFragment = PreferenceViewTipFragment()
        upgradeProgress = ComponentPrefUtils.getFloatPref(context, UPGRADE_PROGRESS_KEY, 0f)
        // Passing 0 makes the width fall back to the screen width until the parent's real width
        // arrives.
        updateContainerWidth(0)
        emptyTextView.textDirection = View.TEXT_DIRECTION_ANY_RTL
    }

    /**
     * Uses the given width, or the display width when it is 0 or negative. It passes that width,
     * the grid gap (twice) and the two column counts to `UIConfigUtils.getRequireGridWidth`, then
     * truncates the result to pixels for the container width.
     */
    internal fun updateContainerWidth(containerWidth: Int) {
        val width = if (containerWidth <= 0) context.resources.displayMetrics.widthPixels.toFloat()
        else containerWidth.toFloat()
        val gapInPx = UIConfigUtils.getRequireGridWidth(
            width,
            resources.getDimension(BasebizR.dimen.main_timeline_grid_model_gap),
            resources.getDimension(BasebizR.dimen.main_timeline_grid_model_gap),
            resources.getInteger(BasebizR.integer.main_timeline_grid_model_col_count),
            resources.getInteger(BasebizR.integer.main_timeline_grid_model_empty_view_require_col_count)
        ).toInt()
        val layoutParams = fragmentContainer.layoutParams
        layoutParams.width = gapInPx
        fragmentContainer.layoutParams = layoutParams
    }

    /**
     * 应用云同步状态到空态，仅当宿主可见时执行 UI 更新。
     */
    @MainThread
    fun applySyncStateInfo(stateInfo: SyncStateInfo?) {
        // A null state returns early and leaves any earlier pending state in place.
        if (stateInfo == null) {
            return
        }
        // Only the latest unapplied state is kept; a newer call overwrites the older one.
        if (canApplySyncStateInfo()) {
            pendingStateInfo = null
        } else {
            pendingStateInfo = stateInfo
            return
        }
        GLog.d(TAG, 5) {
            "[applySyncStateInfo] isSyncing: ${stateInfo.isSyncing} shouldShowCloudSyncLoading: $cloudSyncLoading"
        }
        if (tipFragment?.cloudVisible == true) {
            checkStatus()
        }
        // Nothing more happens when the loading flag already matches; in that case `syncText` is
        // also left unchanged.
        if (stateInfo.isSyncing == cloudSyncLoading) {
            return
        }
        // `== true` treats a null channel answer as false, which selects the generic syncing
        // string.
        syncText = if (ApiDmManager.getCloudSyncDM().isGoogleChannel() == true) {
            stateInfo.text
        } else {
            context.getString(BasebizR.string.base_syncing_from_cloud)
        }
        updateCloudSyncLoadingStatus(stateInfo.isSyncing)
    }

    /**
     * The cast to ConstraintLayout params requires `tView` to be a direct child of this view. With
     * a picked day, the bottom margin is the sum of two dimensions rather than the single default
     * one.
     */
    private fun updateBottomMargin(hasPickedDay: Boolean, tView: View) {
        val layoutparam = tView.layoutParams as LayoutParams
        layoutparam.bottomMargin = if (hasPickedDay) {
            resources.getDimensionPixelSize(BasebizR.dimen.main_timeline_empty_view_function_container_bottom_addition_margin) +
                    resources.getDimensionPixelSize(BasebizR.dimen.main_timeline_empty_view_function_container_with_picked_day_bottom_margin)
        } else {
            resources.getDimensionPixelSize(BasebizR.dimen.main_timeline_empty_view_function_container_bottom_margin)
        }
        tView.layoutParams = layoutparam
    }

    /**
     * 判断页面是否可安全更新空态
     */
    fun canApplySyncStateInfo(): Boolean = started && !detached && visibility == VISIBLE

    /**
     * 检查空态要展示的功能入口与升级状态
     */
    fun checkStatus() {
        // Without a lifecycle owner in the view tree, the check is skipped entirely.
        val lifecycleOwner = findViewTreeLifecycleOwner()
            ?: return
        // The coroutine is tied to the owner's lifecycle, and view updates run after the IO query
        // returns.
        lifecycleOwner.lifecycleScope.launch(loggingExceptionHandler) {
            val upgradeStatus = queryUpgradeStatus()
            GLog.d(TAG, 5) { "checkStatus. upgradeStatus=$upgradeStatus" }
            // The view may have detached while the query ran, so later steps must not touch it.
            if (detached) {
                return@launch
            }
            // While the media library is upgrading, only the upgrade panel shows and the rest of
            // the check is skipped.
            if (upgradeStatus == UPGRADE_STATUS_UPGRADING) {
                fragmentContainer.visibility = View.GONE
                mediaProviderUpgradeContainer.visibility = View.VISIBLE
                startProgress()
                lastUpgradeStatus = upgradeStatus
                return@launch
            }

            updateEmptyViewStatus()
            val cloudVisibility = isShowCloudItem()
            val cloneVisibility = isShowPhoneCloneItem()
            fragmentContainer.visibility = if (cloudVisibility || cloneVisibility) {
                View.VISIBLE
            } else {
                View.GONE
            }
            tipFragment?.cloudVisible = cloudVisibility
            tipFragment?.setPhotoCloneVisible(cloneVisibility)
            val cloudTitleResId = ApiDmManager.getCloudSyncPageDM().getCloudServiceTitleResId()
            // A null title id leaves the fragment's current cloud text unchanged.
            if (cloudTitleResId != null) {
                tipFragment?.setCloudText(cloudTitleResId)
            }

            mediaProviderUpgradeContainer.visibility = View.GONE
            stopProgress()
            // When leaving the upgrading status, for example going from 1 to 0, this overwrites
            // the value `stopProgress` just saved with 0, so the next upgrade starts from an empty
            // bar.
            if (upgradeStatus != lastUpgradeStatus) {
                upgradeProgress = 0f
                saveUpgradeProgress()
            }
            lastUpgradeStatus = upgradeStatus
        }
    }

    /**
     * 查询媒体库升级状态
     */
    private suspend fun queryUpgradeStatus(): Int = withContext(Dispatchers.IO) {
        // Reads the first column of the first row. A null cursor or an empty result yields 0,
        // which is treated as not upgrading.
        context.contentResolver.query(upgradeStatusUri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getInt(0) else 0
        } ?: 0
    }

    /**
     * 有云服务入口时展示云同步功能项
     */
    private suspend fun isShowCloudItem(): Boolean = withContext(Dispatchers.IO) {
        ApiDmManager.getCloudSyncPageDM().getCloudServiceTitleResId() != null
    }

    /**
     * 超级省电模式下不展示手机搬家功能项
     */
    private suspend fun isShowPhoneCloneItem(): Boolean = withContext(Dispatchers.IO) {
        !isSuperPowerSaveState()
    }

    /**
     * A missing setting defaults to 0, so only an explicit 1 counts as super power-save mode.
     */
    internal fun isSuperPowerSaveState(): Boolean =
        Settings.System.getInt(context.contentResolver, "super_powersave_mode_state", 0) == 1

    /**
     * 更新空态动画与提示文案，避免不必要的动画重排。
     */
    private fun updateEmptyViewStatus() {
        // Skips the update when the shown state already matches `cloudSyncLoading`, so the
        // animation does not restart on every check.
        if (viewState == "LOADING" && cloudSyncLoading
            || viewState == "EMPTY" && !cloudSyncLoading
        ) {
            return
        }
        if (cloudSyncLoading) {
            with(emptyPageView) {
                cancelAnimation()
                clearAnimation()
                setImageRes(BasebizR.drawable.base_cloud_loading)
                setTitleText(syncText ?: context.getString(BasebizR.string.base_syncing_from_cloud))
            }
            viewState = "LOADING"
        } else {
            with(emptyPageView) {
                setAnimRes(0)
                setAnimRes(BasebizR.raw.base_empty_view_normal)
                setTitleText(context.getString(BasebizR.string.base_no_photo_or_video_tips))
                playAnimation()
            }
            viewState = "EMPTY"
        }
    }

    /**
     * Removing callbacks first keeps repeated calls from running two progress chains at once.
     */
    private fun startProgress() {
        removeCallbacks(progressRunnable)
        postDelayed(progressRunnable, 200)
    }

    private fun saveUpgradeProgress() {
        ComponentPrefUtils.setFloatPref(context, UPGRADE_PROGRESS_KEY, upgradeProgress)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Replacement happens only when the context is an AppCompatActivity; any failure is logged
        // rather than thrown.
        try {
            tipFragment?.let {
                (context as? AppCompatActivity)?.supportFragmentManager?.apply {
                    beginTransaction().replace(R.id.fragment_function_container, it)
                        .commitNowAllowingStateLoss()
                }
            }
        } catch (throwable: Throwable) {
            GLog.e(TAG, 3, "onLayout replace error", throwable)
        }
        (parent as? View)?.addOnLayoutChangeListener(layoutChangeListener)
        // Only a re-attach after a detach clears the flag and re-applies the pending state.
        if (detached) {
            detached = false
            applySyncStateInfo(pendingStateInfo)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (parent as? View)?.removeOnLayoutChangeListener(layoutChangeListener)
        // Checked by `canApplySyncStateInfo` and by `checkStatus` after its query.
        detached = true
    }

    /**
     * Applies pending state only on the transition from stopped to started; `onStop` clears
     * `started` so the next `onStart` applies again.
     */
    fun onStart() {
        if (!started) {
            started = true
            applySyncStateInfo(pendingStateInfo)
        }
    }

    fun onStop() {
        started = false
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Reacts only to changes of this view itself, not to changes of its ancestors.
        if (changedView == this) {
            applySyncStateInfo(pendingStateInfo)
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Each time focus is gained, the retry cycle restarts with the counter at 0.
        if (hasWindowFocus) {
            retryCount = 0
            with(handler) {
                removeMessages(100)
                sendEmptyMessageDelayed(100, 200)
            }
        }
    }

    /**
     * Attached to the parent while this view is attached. A width change, for example from 1080 to
     * 2000, calls `updateContainerWidth(2000)`; changes that keep the same width are ignored.
     */
    private val layoutChangeListener =
            View.OnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                if (right - left == lastWidth) {
                    return@OnLayoutChangeListener
                }
                GLog.d(TAG, 5, AdjustPaddingLogMessage(oldLeft, oldTop, oldRight, oldBottom, left, top, right, bottom))
                lastWidth = right - left
                updateContainerWidth(lastWidth)
            }

    /**
     * The margin goes to the empty image only when both containers are gone; otherwise it goes to
     * the function container, even when only the upgrade panel is showing.
     */
    fun refreshEmptyViewMargin(hasPickedDay: Boolean) {
        if (fragmentContainer.visibility == View.GONE && mediaProviderUpgradeContainer.visibility == View.GONE) {
            updateBottomMargin(hasPickedDay, emptyPageView)
        } else {
            updateBottomMargin(hasPickedDay, fragmentContainer)
        }
    }

    /**
     * Going from GONE to VISIBLE replays the animation. Going from VISIBLE to GONE clears the
     * loading flag but not `viewState`. `super.setVisibility` then triggers `onVisibilityChanged`.
     */
    override fun setVisibility(visibility: Int) {
        if (getVisibility() == View.GONE && visibility == View.VISIBLE) {
            emptyPageView.playAnimation()
        }
        if (getVisibility() == View.VISIBLE && visibility == View.GONE) {
            cloudSyncLoading = false
        }
        super.setVisibility(visibility)
    }

    /**
     * Persists the current progress, so a later instance resumes from it.
     */
    fun stopProgress() {
        removeCallbacks(progressRunnable)
        ComponentPrefUtils.setFloatPref(context, UPGRADE_PROGRESS_KEY, upgradeProgress)
    }

    /**
     * 更新云同步加载状态并请求刷新一次空态。
     */
    fun updateCloudSyncLoadingStatus(loading: Boolean) {
        cloudSyncLoading = loading
        retryCount = 0
        with(handler) {
            removeMessages(100)
            sendEmptyMessageDelayed(100, 200)
        }
    }

    /**
     * Passed to `GLog` as a function, so the message string is built only when the function is
     * invoked; `lastWidth` is read at that moment.
     */
    inner class AdjustPaddingLogMessage(
        private val oldLeft: Int,
        private val oldTop: Int,
        private val oldRight: Int,
        private val oldBottom: Int,
        private val newLeft: Int,
        private val newTop: Int,
        private val newRight: Int,
        private val newBottom: Int
    ) : () -> String {
        override fun invoke(): String {
            return "adjustPaddingListener old:($oldLeft, $oldTop-$oldRight, $oldBottom) new:" +
                    "($newLeft, $newTop-$newRight, $newBottom) lastWidth:$lastWidth"
        }
    }

    companion object {
        private const val TAG = "TimelineEmptyView"
        private const val UPGRADE_PROGRESS_KEY = "upgrade_progress"

        // 媒体库正在升级
        private const val UPGRADE_STATUS_UPGRADING = 1

        /**
         * Content URI queried by `queryUpgradeStatus`; a first-column value of 1 means the media
         * library is upgrading.
         */
        internal val upgradeStatusUri = Uri.parse("content://media/external/upgrade_status")
    }
}
