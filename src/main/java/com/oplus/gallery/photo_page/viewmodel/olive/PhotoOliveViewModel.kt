/*
 * Tracks olive-photo support and playback state for the photo page's focus slot, and routes play
 * and stop requests to whichever OLiveStateOperator currently holds control. onBind starts three
 * sources that each recompute support into supportOlive: diffed focus emissions, casting changes
 * and page operation changes; onCleared removes the two forever-observers. A renderer hands
 * control over through enduePlaybackControlOfOLive and takes it back through
 * releasePlaybackControlOfOLive. On handover, the previous and new focus positions,
 * focusSlotScrollState and pausedWhileSupported decide whether a clip plays at once or the
 * operator resets to cover. Operator callbacks then feed focusSlotOLiveState, scrollPlayableState
 * and focusOLivePlayError.
 */
package com.oplus.gallery.photo_page.viewmodel.olive

import android.app.Activity
import androidx.annotation.UiThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business.renderer.olive.OLiveState
import com.oplus.gallery.business.renderer.olive.OLiveStateOperator
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isOlivePhoto
import com.oplus.gallery.business_lib.model.data.base.item.isOriginalFile
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.collectNotNull
import com.oplus.gallery.foundation.util.ext.setOrPostValue
import com.oplus.gallery.foundation.util.ext.updateValueIfChanged
import com.oplus.gallery.foundation.util.lifecycle.SingleLiveEvent
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.photo_page.viewmodel.PhotoSubViewModel
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.focusSlot
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PageOperationState
import com.oplus.gallery.photo_page.viewmodel.track.producttracker.tracker.OLiveFileFormat
import com.oplus.gallery.photo_page.viewmodel.track.producttracker.tracker.OLiveFileStatus
import com.oplus.gallery.photo_page.viewmodel.track.producttracker.tracker.OLivePlayType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Sub view model of the photo page; mediaItemGetter resolves a slot index to its MediaItem and is
 * always called with the current focusSlotIndex, so every check here applies to the focused item
 * only.
 */
class PhotoOliveViewModel(
    override val pageViewModel: PhotoViewModel,
    private val mediaItemGetter: (index: Int) -> MediaItem?,
) : PhotoSubViewModel(pageViewModel) {

    companion object {

        private const val TAG = "PhotoOliveViewModel"

        /**
         * check is a olive Photo data
         *
         * @param data Photo Item View Data
         * @return boolean
         */
        fun isOLive(data: PhotoItemViewData?): Boolean =
            data?.run { isImage() && ((tagFlags and 0x800000) == 0x800000) }
                ?: false
    }

    // Olive状态
    // 是否支持流光
    val supportOlive: LiveData<Boolean> get() = _supportOliveData
    /**
     * Starts false and is forced back to false in onBind; within this class it is rewritten only
     * from checkIsSupportOlive results via updateValueIfChanged, so observers see changes rather
     * than repeats.
     */
    internal val _supportOliveData = MutableLiveData(false)

    /**
     * focus slot Olive状态
     *
     * Olive状态从流光返回，使用本VM管理
     */
    val focusSlotOLiveState: LiveData<OLiveState?> get() = _focusSlotOLiveStateData
    /**
     * Null after each handover, which means no state has been reported yet for the new operator;
     * otherwise it holds the last state the operator listener delivered.
     */
    internal val _focusSlotOLiveStateData = MutableLiveData<OLiveState?>()

    // 动图引导Dialog状态
    val guideDialogVisible: LiveData<Boolean?> get() = _guideDialogVisibleData
    /**
     * Null until notifyGuideDialogVisibleChanged first reports a visibility, so observers can tell
     * "never reported" from "hidden".
     */
    private val _guideDialogVisibleData = MutableLiveData<Boolean?>(null)

    // 是否手动播放focus OLive
    val manualPlayFocusOLiveFormUser: LiveData<Boolean> get() = _manualPlayFocusData
    private val _manualPlayFocusData = MutableLiveData(false)

    /**
     * 流光资源准备完成，即将播放
     */
    val prepareToPlayOLiveResource: LiveData<Boolean> get() = _prepareToPlayData
    /**
     * A single-shot event set to true by startPlayOLive after the support checks pass, even when
     * no operator currently holds control.
     */
    private val _prepareToPlayData = SingleLiveEvent<Boolean>()

    /**
     * Set in onPause only while supportOlive is true, read once by the next
     * enduePlaybackControlOfOLive to block auto-play, then cleared there, so one pause suppresses
     * exactly one handover.
     */
    internal var pausedWhileSupported: Boolean = false

    /**
     * 流光能否在滑动停止后进行播放
     */
    val scrollPlayableState: LiveData<OliveScrollPlayableState> get() = _scrollPlayableStateData

    /**
     * Moves between CAN_PLAY or CANNOT_PLAY, chosen on handover, and PLAYED, set after a cover
     * reset or when the operator reports VIDEO.
     */
    internal val _scrollPlayableStateData: MutableLiveData<OliveScrollPlayableState> = MutableLiveData()

    /**
     * 流光播放异常
     */
    val focusOLivePlayError: LiveData<Unit> get() = _focusOLivePlayErrorData

    private val _focusOLivePlayErrorData = MutableLiveData<Unit>()

    /**
     * 流光长按监听通知
     */
    val isLongPressHandling: LiveData<Unit> get() = _longPressHandlingData
    /**
     * Seeded with Unit so a new observer gets an emission immediately; notifyLongPressHandling
     * sets Unit again to signal each further long press.
     */
    private val _longPressHandlingData: MutableLiveData<Unit> = MutableLiveData(Unit)

    /**
     * 当前焦点流光的视频播放范围
     *
     * @return 当前播放的视频播放范围
     */
    val currentOLiveVideoPlayRange: LongRange? get() = currentOperator?.videoPlayRange

    /**
     * 当前焦点流光控制器
     */
    private var currentOperator: OLiveStateOperator? = null

    /**
     * Written only by updateSupressOLiveVisibilityFlag and exposed read-only through
     * shouldSupressOLiveVisibility; nothing in this class acts on it.
     */
    private var suppressOLiveVisibility: Boolean = false

    internal val shouldSupressOLiveVisibility: Boolean
        get() = suppressOLiveVisibility

    /**
     * Checks run in order: the config feature flag (read once through the lazy
     * supportOliveFeature), a focused item exists, no casting, and the item is an olive photo. The
     * first failure returns false.
     */
    internal fun checkIsSupportOlive(): Boolean {
        if (!supportOliveFeature.value) {
            GLog.d(TAG, "[checkIsSupportOlive] feature = false, unable to support olive. return false")
            return false
        }
        val currentMediaItem = currentMediaItem()
        if (currentMediaItem == null) {
            GLog.w(TAG, "<checkIsSupportOlive> currentMediaItem is null, unable to support olive.")
            return false
        }
        if (pageViewModel.outputChannels.castingManager.isCasting.value == true) { // 投屏时不支持流光
            GLog.w(TAG, "<checkIsSupportOlive> casting, not support olive.")
            return false
        }
        if (!currentMediaItem.isOlivePhoto) {
            GLog.w(TAG, "<checkIsSupportOlive> mediaItem is not a olive photo, skip olive operate.")
            return false
        }
        return true
    }

    /**
     * Re-reads the focus slot on each call, so separate calls inside one method each resolve the
     * focus at that moment.
     */
    private fun currentMediaItem(): MediaItem? = mediaItemGetter(focusSlotIndex)

    internal val focusSlotIndex: Int get() = pageViewModel.dataLoading.focusSlot

    // region 流光长按下判定条件类型
    enum class OLiveLongPressConditions {
        // 判定可以支持流光
        READY,

        // 无法支持流光，处于投屏状态
        CASTING,

        // 无法支持流光
        NOT_SUPPORT,

        // super text 冲突
        SUPER_TEXT_CONFLICT,

        // LNS 冲突
        LNS_CONFLICT,
        /**
         * Reported when the focused item is not the original file; the caller receives it right
         * after an original download has been requested.
         */
        SLIMMING_FILE,
    }

    // endregion

    // region 流光播放生命周期管理

    fun checkCanHandleLongPressed(activity: Activity?, resultCallback: (OLiveLongPressConditions) -> Unit) {
        // resultCallback is invoked exactly once and synchronously, with the first condition that
        // fails, or READY when all pass.
        if (!checkIsSupportOlive()) {
            GLog.d(TAG, "[checkCanHandleLongPressed] checkIsSupportOlive = false, unable to support olive. return")
            resultCallback(OLiveLongPressConditions.NOT_SUPPORT)
            return
        }
        if (pageViewModel.outputChannels.castingManager.isCasting.value == true) {
            GLog.d(TAG, "<checkCanHandleLongPressed> it is casting, skip handle long press. return")
            resultCallback(OLiveLongPressConditions.CASTING)
            return
        }
        if (pageViewModel.superText.isTouchDownOnSuperText().value == true) {
            GLog.d(TAG, "<checkCanHandleLongPressed> touch down on super text, skip handle long press. return")
            resultCallback(OLiveLongPressConditions.SUPER_TEXT_CONFLICT)
            return
        }
        if (pageViewModel.superText.isSuperTextSelected().value == true) {
            GLog.d(TAG, "<checkCanHandleLongPressed> super text selected, skip handle long press. return")
            resultCallback(OLiveLongPressConditions.SUPER_TEXT_CONFLICT)
            return
        }
        if (pageViewModel.lnS.isDragging.value == true) {
            GLog.d(TAG, "<checkCanHandleLongPressed> lns isDragging, skip handle long press. return")
            resultCallback(OLiveLongPressConditions.LNS_CONFLICT)
            return
        }
        // For a non-original file this requests the original download for the olive scene and
        // returns SLIMMING_FILE without waiting; both download callbacks only log, so a successful
        // download does not resume the long press.
        if (!currentMediaItem().isOriginalFile) {
            GLog.d(TAG, "<checkCanHandleLongPressed> isOriginalFile is false, should not support olive, skip long press. return")
            pageViewModel.cloudSync.triggerDownloadOriginal(
                activity, FileProcessScene.DOWNLOAD_ORIGIN_SCENE_OLIVE,
                { errCode, errMsg ->
                    GLog.d(TAG) { "<checkCanHandleLongPressed> onDownloadOriginalFailAction errCode=$errCode errMsg=$errMsg" }
                },
                {
                    GLog.d(TAG) { "<checkCanHandleLongPressed> onDownloadOriginalSuccessAction do nothing. " }
                },
            )
            resultCallback(OLiveLongPressConditions.SLIMMING_FILE)
            return
        }
        resultCallback(OLiveLongPressConditions.READY)
    }

    /**
     * Returns true when the ids differ, which includes exactly one side being null, or when only
     * one side has tag bit 0x800000 set. Example: same id with old tagFlags 0x800001 and new
     * 0x000001 gives true. A null diff gives false, because both ids and both flags compare equal.
     */
    internal fun isItemChanged(diffedViewData: DiffedPhotoItemViewData?): Boolean {
        val newItem = diffedViewData?.newItem
        val oldItem = diffedViewData?.oldItem
        if (newItem?.id != oldItem?.id) {
            if (GProperty.DEBUG_OLIVE_PHOTO == 1) {
                GLog.d(TAG) { "<isItemChanged> item id is not the same(old=${oldItem?.id} ,new=${newItem?.id}), return true." }
            }
            return true
        }
        val isOliveOldItem = oldItem?.tagFlags?.let { (it and 0x800000) == 0x800000 } ?: false
        val isOliveNewItem = newItem?.tagFlags?.let { (it and 0x800000) == 0x800000 } ?: false
        if (isOliveOldItem != isOliveNewItem) {
            if (GProperty.DEBUG_OLIVE_PHOTO == 1) {
                GLog.d(TAG) { "<isItemChanged> item id is not the same(old=${oldItem?.tagFlags} ,new=${newItem?.tagFlags}), return true." }
            }
            return true
        }
        return false
    }

    /**
     * 交付OLive流光控制，此方法代表可以进行相关的流光操作
     *
     * 此方法支持重复调用，新的Operator顶掉旧的Operator公布的功能
     *
     */
    @UiThread
    internal fun enduePlaybackControlOfOLive(oliveOperator: OLiveStateOperator) {
        GLog.d(TAG) { "[enduePlaybackControlOfOLive] oliveOperator = $oliveOperator" }

        // Auto-play requires all of the following: a known old position other than -1, a changed
        // position and item, no pause since the last handover, and a recorded focusSlotScrollState
        // for the new position that came from a ViewPager scroll. Example: old 3, new 4, state (4,
        // true), different ids, not paused gives CAN_PLAY. The same case with state (4, false)
        // gives CANNOT_PLAY and then a reset to cover.
        val diffFocusViewData = pageViewModel.dataLoading.diffedFocusViewData.value
        val oldIndex = diffFocusViewData?.oldItem?.position
        val newIndex = diffFocusViewData?.newItem?.position
        val isItemChanged = isItemChanged(diffFocusViewData) // 首次获取的流光固定播放，不受此逻辑影响。slot滑动并仍处于流光Item时，才会继续播放
        val isFocusScrolled = newIndex != null && focusSlotScrollState.first == newIndex && focusSlotScrollState.second
        val isScrolledStopped = oldIndex != null && oldIndex != -1 && newIndex != oldIndex && isItemChanged && !pausedWhileSupported && isFocusScrolled
        GLog.d(TAG) {
            "[enduePlaybackControlOfOLive] isItemChanged = $isItemChanged, oldIndex = $oldIndex, newIndex = $newIndex, " +
                "isFocusScrolled = $isFocusScrolled, isScrolledStopped = $isScrolledStopped, pausedWhileSupported = $pausedWhileSupported"
        }

        // Cleared after isScrolledStopped has already used it, so the pause only affects this one
        // handover.
        pausedWhileSupported = false
        _scrollPlayableStateData.updateValueIfChanged(
            if (isScrolledStopped) {
                OliveScrollPlayableState.CAN_PLAY
            } else {
                OliveScrollPlayableState.CANNOT_PLAY
            },
        )
        // 更新焦点流光手动播放状态为: false
        notifyWhenManualPlayFocusOLiveFromUser(false)
        // 重置流光状态
        _focusSlotOLiveStateData.updateValueIfChanged(null)
        // 监听流光的状态
        oliveOperator.setOLiveOperatorEventListener(oliveOperatorEventListener.value, true)
        // 交付控制流光
        this.currentOperator = oliveOperator
        // 滚动播放
        if (oliveOperator.isSupportClipPlay && isScrolledStopped) {
            // Plays the operator's clip range with true passed as isManual; startPlayOLive re-runs
            // the support and original-file checks, so this can still do nothing.
            startPlayOLive(this.currentOperator?.getClipPositionRange(), true)
        } else {
            // 重置为COVER_IMAGE
            this.currentOperator?.notifyResetOLiveStateToCoverIfNeed()
            // In this branch the value goes from CANNOT_PLAY to PLAYED within the same call, so
            // after a cover reset observers end up with PLAYED.
            _scrollPlayableStateData.updateValueIfChanged(OliveScrollPlayableState.PLAYED)
            GLog.d(TAG) { "[enduePlaybackControlOfOLive] reset to cover, isScrolledStopped = $isScrolledStopped" }
        }
    }

    /**
     * focus流光是否已经播放完毕
     */
    fun isFocusPlayedCompleted(): Boolean? = supportOlive.value?.takeIf { it }?.let {
        // Null when support is false or unknown, or when no operator holds control; otherwise it
        // is the current operator's answer.
        return@let currentOperator?.isPlayedCompleted
    }

    /** 动图引导弹窗显隐变化 */
    internal fun notifyGuideDialogVisibleChanged(isVisible: Boolean) {
        GLog.d(TAG, 3) { "[notifyGuideDialogVisibleChanged] isVisible = $isVisible" }
        _guideDialogVisibleData.setOrPostValue(isVisible)
    }

    fun notifyLongPressHandling() {
        GLog.d(TAG) { "[notifyLongPressHandling]" }
        _longPressHandlingData.setOrPostValue(Unit)
    }

    /** 流光播放异常 */
    fun notifyWhenFocusOLivePlayError() {
        GLog.d(TAG) { "[notifyWhenFocusOLivePlayError] focus olive play error" }
        _focusOLivePlayErrorData.setOrPostValue(Unit)
    }

    /**
     * 通知手动播放流光
     *
     * @param isManual 当前是否是手动
     */
    fun notifyWhenManualPlayFocusOLiveFromUser(isManual: Boolean = true) {
        GLog.d(TAG) { "[notifyWhenManualPlayFocusOLiveFromUser] isManual = $isManual" }
        _manualPlayFocusData.setOrPostValue(isManual)
    }

    /**
     * window焦点发生变化
     */
    @UiThread
    fun notifyWindowFocusChanged(isFocused: Boolean) {
        if (!isFocused) {
            GLog.d(TAG) { "[notifyWindowFocusChanged] stopPlayOLive when window focus changed , isFocused = $isFocused" }
            // Only losing window focus stops playback; regaining focus does not restart it.
            stopPlayOLive()
        }
    }
    // endregion

    override fun onBind() {
        super.onBind()

        // Reset before the sources start, so a rebind reports unsupported until the first
        // recomputation.
        _supportOliveData.updateValueIfChanged(false)

        // Main.immediate runs the collector without an extra dispatch when already on the main
        // thread, which keeps support updates in step with focus changes.
        launch(Dispatchers.Main.immediate) {
            pageViewModel.dataLoading.diffedFocusViewData.collectNotNull(diffedFocusCollector)
        }
        // These observeForever registrations have no lifecycle owner, so they stay active until
        // onCleared removes them.
        pageViewModel.outputChannels.castingManager.isCasting.observeForever(castingObserver)
        pageViewModel.pageManagement.pageOperationState.observeForever(pageOperationStateObserver)
    }

    override fun onCleared() {
        pageViewModel.outputChannels.castingManager.isCasting.removeObserver(castingObserver)
        pageViewModel.pageManagement.pageOperationState.removeObserver(pageOperationStateObserver)
        super.onCleared()
    }

    override fun onPause() {
        super.onPause()
        // Recorded only when olive was supported, so pausing on a non-olive item does not block
        // auto-play later.
        if (_supportOliveData.value == true) pausedWhileSupported = true
    }

    /**
     * 收回OLive流光控制
     *
     * 此方法代表收回之前交付控制的流光，后续无法继续进行流光的操作
     *
     */
    @UiThread
    internal fun releasePlaybackControlOfOLive(oliveOperator: OLiveStateOperator) {
        GLog.d(TAG) { "[releasePlaybackControlOfOLive] oliveOperator = $oliveOperator" }
        // Clears only when the released operator equals the current one, so a late release from a
        // replaced operator cannot drop the newer operator's control.
        if (oliveOperator == this.currentOperator) this.currentOperator = null
    }

    /**
     * 是否接收OLive流光类型，根据相关限制条件判断是否接收此类流光
     */
    fun shouldTakeOliveContentType(tagFlags: Int, mimeType: String): Boolean =
        supportOliveFeature.value && (tagFlags and 0x800000) == 0x800000 &&
            MimeTypeUtils.isJpeg(mimeType)

    /**
     * 开始播放OLive
     */
    @UiThread
    internal fun startPlayOLive(
        clipPositionRange: LongRange? = null,
        isManual: Boolean = false,
        resetState: Boolean = true,
        notifyState: Boolean = true,
    ) {
        // Playback is refused for unsupported items and for non-original (slim) files; no event is
        // fired in that case.
        if (!checkIsSupportOlive() || !currentMediaItem().isOriginalFile) {
            GLog.d(TAG, "[startPlayOLive] unsupported play, focusSlotIndex = $focusSlotIndex, id = ${currentMediaItem()?.id}, return")
            return
        }
        GLog.d(TAG, "[startPlayOLive] focusSlotIndex = $focusSlotIndex, id = ${currentMediaItem()?.id}, mediaId = ${currentMediaItem()?.mediaId}")
        currentOperator?.startPlayOLive(clipPositionRange, isManual, resetState, notifyState)
        // Fired after forwarding to the operator, even when currentOperator is null and nothing
        // actually started.
        _prepareToPlayData.setOrPostValue(true)
    }

    /**
     * 停止播放OLive
     */
    @UiThread
    internal fun stopPlayOLive() {
        GLog.d(TAG, "[stopPlayOLive] focusSlotIndex = $focusSlotIndex, id = ${currentMediaItem()?.id}")
        currentOperator?.stopPlayOLive()
    }

    /**
     * 记录焦点slot及其是否由ViewPager滑动而来
     */
    @UiThread
    fun updateFocusSlotIsScrollFromViewPager(focusSlot: Int, isScrollFromViewPager: Boolean) {
        // Stored here and compared by enduePlaybackControlOfOLive against the new focus position
        // to tell a swipe from other focus changes.
        focusSlotScrollState = focusSlot to isScrollFromViewPager
    }

    fun updateSupressOLiveVisibilityFlag(isSuppress: Boolean) {
        suppressOLiveVisibility = isSuppress
    }

    // region TRACE
    /** 手动播放流光统计埋点 */
    fun trackOlivePlayEvent(playType: OLivePlayType) {
        val mediaItem = currentMediaItem()
        if (mediaItem == null) {
            GLog.w(TAG, "[trackOlivePlayEvent] currentMediaItem is null, unable to track event.")
            return
        }
        // Only JPEG and HEIF/HEIC items are tracked; any other mime type logs and skips the event
        // entirely.
        val fileFormat = when {
            MimeTypeUtils.isJpeg(mediaItem.mimeType) -> OLiveFileFormat.JPEG
            MimeTypeUtils.isHeifOrHeic(mediaItem.mimeType) -> OLiveFileFormat.HEIF
            else -> {
                GLog.w(TAG) { "[trackOlivePlayEvent] not support type:${mediaItem.mimeType}, ignore trace event." }
                return
            }
        }

        // An original file is counted as LOCAL_FILE; anything else is counted as SLIM_FILE.
        val fileStatus = when {
            mediaItem.isOriginalFile -> OLiveFileStatus.LOCAL_FILE
            else -> OLiveFileStatus.SLIM_FILE
        }
        // 统计流光手动播放事件
        pageViewModel.track.trackOLiveManualPlayEvent(
            mediaItem.fileSize, fileFormat,
            fileStatus, playType,
        )
    }

    // endregion

    // region 内部流光事件监听
    private val supportOliveFeature = lazy { ConfigAbilityWrapper.getBoolean("feature_is_support_olive") }
    /**
     * Ignores the emitted value and recomputes support from the current focus, casting and feature
     * state.
     */
    private val pageOperationStateObserver = Observer<PageOperationState> {
        _supportOliveData.updateValueIfChanged(checkIsSupportOlive())
    }
    /**
     * The value is ignored; checkIsSupportOlive reads the casting LiveData directly, so the result
     * reflects the new casting state.
     */
    private val castingObserver = Observer<Boolean> {
        _supportOliveData.updateValueIfChanged(checkIsSupportOlive())
    }
    /**
     * Defaults to (-1, false); the false flag alone makes isFocusScrolled false until a ViewPager
     * scroll is recorded.
     */
    internal var focusSlotScrollState: Pair<Int, Boolean> = Pair(-1, false)
    private val diffedFocusCollector = object : FlowCollector<DiffedPhotoItemViewData> {
        override suspend fun emit(value: DiffedPhotoItemViewData) {
            // Wrapped in a trace section so that each per-focus support recomputation is visible
            // in traces.
            GTrace.trace({ "$TAG.diffedFocusCollector" }) {
                _supportOliveData.updateValueIfChanged(checkIsSupportOlive())
            }
        }
    }
    /**
     * Shared by all operators; neither callback checks the oliveOperator argument, so any
     * registered operator's events update this view model's state.
     */
    private val oliveOperatorEventListener = lazy {
        object : OLiveStateOperator.OLiveOperatorEventListener {

            override fun onOLiveStateChanged(
                oliveOperator: OLiveStateOperator,
                state: OLiveState,
            ) {
                // Reaching VIDEO marks the scroll play as consumed by setting PLAYED, before the
                // state itself is published.
                if (state === OLiveState.VIDEO) _scrollPlayableStateData.updateValueIfChanged(OliveScrollPlayableState.PLAYED)
                _focusSlotOLiveStateData.updateValueIfChanged(state)
            }

            override fun onError(oliveOperator: OLiveStateOperator, errorCode: Int) {
                notifyWhenFocusOLivePlayError()
            }
        }
    }

    // endregion
}
