/*
 * Shows, hides and positions the video playback controls on the photo page, and forwards the
 * focused video's playback state to a pluggable UI controller. View-model observers registered in
 * onViewCreated feed into three paths: updatePlaybackState for visibility, onPlaybackInfoChanged
 * for refresh rate, screen-on, mute ability, HDR brightening and dispatch to the controller, and
 * layout helpers that copy the bottom bar's offset and the navigation bar's height onto the
 * container. State from the last call is held in lastPlaybackInfo, audioPlayable and
 * hdrVisionPending, so each info change is compared against the one before it. Controller buttons
 * call PlaybackControlImpl, which forwards them to the playback view model.
 */
package com.oplus.gallery.photo_page.ui.section.playback

import com.oplus.aiunit.vision.CreatePlaybackOverlayCoroutine
import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business.renderer.IPageHdrVisionBrightenValidCallback
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.collect
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.AbstractPhotoSection
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.PhotoSlotOverlayScratch
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection
import com.oplus.gallery.photo_page.ui.section.playback.overlay.PhotoPlaybackOverlay
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.getDiffedFocusViewDataWhenPresentAndIdle
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusSlot
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel.PageTransitionState
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel.RefreshRateRequest
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PlaybackInfo
import com.oplus.gallery.photopager.PhotoSlotOverlay
import com.oplus.gallery.photopager.viewpager.widget.ViewPager
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.supertext.ostatic.R as SupertextR
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 大图页视频播放Section：
 * 1. 播放控件的显隐
 * 2. 播放时的刷新率与屏幕常亮
 * 3. 向播放控件UI控制器分发播放信息、页面切换状态与播放能力
 */
class PhotoPlaybackSection(
    sectionPage: ISectionPage<PhotoFragment, PhotoViewModel>,
) : AbstractPhotoSection(sectionPage) {
    /**
     * Cancelled in onDestroy if it is still running.
     */
    internal var animator: Animator? = null

    internal var rootView: View? = null

    /**
     * Its measured height becomes the bottom padding of playbackContainer.
     */
    internal var navibarPlaceholder: View? = null

    /**
     * Only its translationY is read, by layoutRunnable.
     */
    private var bottomBar: View? = null

    /**
     * Null until onViewCreated binds it, so visibility, padding and controller attachment are
     * skipped before then.
     */
    internal var playbackContainer: ViewGroup? = null

    /**
     * Replaced through setPlaybackUIController; every dispatch is skipped while it is null.
     */
    private var uiController: IPlaybackUIController? = null

    /**
     * Set when the player token changes and cleared only after the focused slot's renderer has
     * been told to brighten, so a pending request survives until an HDR focus video with a valid
     * slot shows up.
     */
    private var hdrVisionPending = false

    /**
     * Latest pager scroll state; 0 means idle, which updateRefreshRate needs before it asks for
     * the low rate.
     */
    private var scrollState = 0

    /**
     * Focus info from the previous onPlaybackInfoChanged call, used to detect changes in isPlaying
     * and playerToken.
     */
    private var lastPlaybackInfo: PlaybackInfo? = null

    /**
     * Null when there is no focus video; MutableFeature is sent only when the computed value
     * differs, so a reset to null forces a fresh dispatch for the next video.
     */
    private var audioPlayable: Boolean? = null

    /**
     * The comparator treats an emission as a repeat, and drops it, when its new and old items have
     * the same media type. After the first value, only focus changes between media types get
     * through, such as photo to video, and each one re-runs updatePlaybackState.
     */
    private val focusDataFlow: Flow<DiffedPhotoItemViewData?> by lazy {
        sectionPage.pageViewModel.dataLoading.getDiffedFocusViewDataWhenPresentAndIdle()
            .distinctUntilChanged { _, new ->
                new?.newItem?.mediaType == new?.oldItem?.mediaType
            }
    }

    private val playbackControl: IPlaybackControl =
        PlaybackControlImpl()

    /**
     * Each scroll-state change re-checks the refresh rate, so scrolling drops the low-rate request
     * and settling back to idle can restore it.
     */
    private val pageChangeCallback = object : ViewPager.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            scrollState = state
            updateRefreshRate()
        }
    }

    /**
     * Registers one overlay kind, PhotoPlaybackOverlay, built on demand by createOverlay.
     */
    private val overlayRecords: List<PhotoSlotOverlayScratch.PhotoSlotOverlayRecord> =
        listOf(
            PhotoSlotOverlayScratch.PhotoSlotOverlayRecord(
                PhotoPlaybackOverlay::class.java,
                PhotoSlotOverlayScratch.OverlayCreator(::createOverlay),
            )
        )

    override val slotOverlayRecords: List<PhotoSlotOverlayScratch.PhotoSlotOverlayRecord>
        get() = overlayRecords

    fun getPlaybackUIController(): IPlaybackUIController? {
        return uiController
    }

    /**
     * updateKeepScreenOn runs after super.onDestroy; if the lifecycle is DESTROYED by then, it
     * reports false and releases the screen-on request.
     */
    override fun onDestroy() {
        super.onDestroy()
        updateKeepScreenOn()
        getPhotoPagerSection()?.unregisterOnPageChangeCallback(pageChangeCallback)
        animator?.takeIf { it.isRunning }?.cancel()
    }

    /**
     * Returns whatever the output channels report for the key, which decides whether the press is
     * consumed.
     */
    override fun onKeyDown(keyCode: Int): Boolean =
        viewModel.outputChannels.notifyKeyDownEvent(keyCode)

    /**
     * Views are bound before any observer is registered, so the first callbacks can already reach
     * the container.
     */
    override fun onViewCreated(view: View) {
        rootView = view
        navibarPlaceholder = sectionPage.bindView(R.id.navibar_placeholder)
        bottomBar = sectionPage.bindView(SupertextR.id.bottom_bar)
        playbackContainer = sectionPage.bindView(R.id.fl_playback_container) as ViewGroup?
        getPhotoPagerSection()?.registerOnPageChangeCallback(pageChangeCallback)
        val uiStyleHandler = PlaybackUiStyleHandler(this)
        viewModel.playback.playbackUiStyle.observe(this) {
            uiStyleHandler(it)
            updatePlaybackState()
        }
        viewModel.pageManagement.photoPageTransitionState.observe(this) {
            dispatchPhotoPageTransitionStateToUIController(it)
        }
        viewModel.playback.playbackInfo.observe(this) { onPlaybackInfoChanged() }
        viewModel.playback.shouldShowVideoUnsmoothlyTips.observe(this) {
            shouldShowVideoUnSmoothlyTips(it)
        }
        viewModel.playback.shouldAutoPlay.observe(this) { updatePlaybackState() }
        viewModel.menuControl.photoMenu.observe(this) { updatePlaybackState() }
        viewModel.menuControl.bottomMenuVisibility.observe(this) {
            // Removing before posting collapses bursts of menu visibility changes into one pending
            // layout pass.
            rootView?.removeCallbacks(layoutRunnable)
            rootView?.post(layoutRunnable)
        }
        viewModel.pageManagement.photoDecorationState.observe(this) {
            adaptPlaybackLayoutToNaviBar()
        }
        focusDataFlow.collect(this) { updatePlaybackState() }
        viewModel.pageManagement.isUnderImmersionInteractive.observe(this) { updatePlaybackState() }
        viewModel.playback.shouldReloadFocusVideoResource.observe(this) {
            onPlaybackInfoChanged()
        }
    }
    override fun onViewDestroy() {
        super.onViewDestroy()
        // Drops any pending layoutRunnable before the root view reference is cleared.
        rootView?.removeCallbacks(layoutRunnable)
        rootView = null
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        viewModel.onlinePlayer.notifyWindowFocusChanged(hasFocus)
        viewModel.playback.notifyWindowFocusChanged(hasFocus)
    }

    override fun onWindowInsetsChanged(windowInsets: WindowInsetsCompat) {
        super.onWindowInsetsChanged(windowInsets)
        GLog.d(TAG) { "[onWindowInsetsChanged]" }
        adaptPlaybackLayoutToNaviBar()
    }

    /**
     * The old controller is always detached first. The new one is attached only if the container
     * is already bound; passing null just detaches and clears.
     */
    fun setPlaybackUIController(uiController: IPlaybackUIController?) {
        this.uiController?.detach()
        this.uiController = uiController
        playbackContainer?.let { uiController?.attach(viewModel, playbackControl, it) }
    }

    /**
     * 播放控件避让导航栏
     */
    fun adaptPlaybackLayoutToNaviBar() {
        // Posted so the placeholder has been laid out; a placeholder 120 px tall gives 120 px
        // bottom padding, and a missing one gives 0.
        rootView?.post {
            val naviBarHeight = navibarPlaceholder?.height ?: 0
            playbackContainer?.setPadding(0, 0, 0, naviBarHeight)
        }
    }

    /**
     * 将大图页面切换状态分发给播放控件UI控制器，并更新刷新率
     */
    internal fun dispatchPhotoPageTransitionStateToUIController(transitionState: PageTransitionState) {
        // The refresh rate is re-checked too, since only the PRESENTED state allows the low-rate
        // request.
        uiController?.dispatchPageTransitionState(transitionState)
        updateRefreshRate()
    }

    internal fun shouldShowVideoUnSmoothlyTips(shouldShow: Boolean) {
        GLog.d(TAG) { "[shouldShowVideoUnSmoothlyTips] shouldShow=$shouldShow" }
        if (shouldShow) {
            ToastUtil.showShortToast(R.string.photopage_tips_special_format_video_to_smoothness_reduce)
        }
    }

    /**
     * 焦点播放信息变化时，更新刷新率、常亮、控件显隐，并分发给播放控件UI控制器
     */
    internal fun onPlaybackInfoChanged() {
        // All comparisons below use lastPlaybackInfo from the previous call, which is overwritten
        // only at the end.
        val focusPlaybackInfo = getFocusPlaybackInfo()
        if (focusPlaybackInfo?.isPlaying != lastPlaybackInfo?.isPlaying) {
            updateRefreshRate()
            updateKeepScreenOn()
        }

        // 播放完成时，非下滑状态下退出沉浸式
        val playCompleted = getFocusPlaybackInfo()?.isPlayCompleted() == true
        // A missing value counts as not sliding down, which lets immersion be exited.
        val isInSlideDown = viewModel.pageManagement.isInSlideDown.value ?: false
        if (playCompleted && isInSlideDown) {
            GLog.d(TAG) { "[onPlaybackInfoChanged] play completed while sliding down, keep immersion" }
        }

        if (playCompleted && !isInSlideDown) {
            viewModel.pageManagement.changeImmersionInteractive(false)
        }

        updatePlaybackState()

        // 有有效音轨且未投屏时才可静音
        val playbackInfo = getFocusPlaybackInfo()
        if (playbackInfo == null) {
            audioPlayable = null
        } else {
            val mutable = playbackInfo.isAudioValid &&
                    viewModel.outputChannels.castingManager.isCasting.value != true
            if (mutable != audioPlayable) {
                audioPlayable = mutable
                uiController?.dispatchPlaybackFeature(PlaybackFeature.MutableFeature(mutable))
            }
        }

        // Passes the new and previous info so the controller can compare them itself.
        uiController?.dispatchPlaybackInfo(getFocusPlaybackInfo(), lastPlaybackInfo)

        // HDR：播放器变化后，待焦点HDR视频就绪时通知渲染器提亮
        if (getFocusPlaybackInfo()?.playerToken != lastPlaybackInfo?.playerToken) {
            hdrVisionPending = true
        }

        if (hdrVisionPending &&
            getFocusPlaybackInfo()?.isHDRVideo == true &&
            getFocusPlaybackInfo()?.playerToken == viewModel.playback.playbackInfo.value?.playerToken
        ) {
            // -1 means no focus slot; the flag then stays set and the check repeats on the next
            // change.
            val focusSlot = viewModel.dataLoading.getFocusSlot()
            if (focusSlot != -1) {
                val slot = getPhotoPagerSection()?.findPhotoSlotBySlot(focusSlot)
                (slot?.contentRenderer as? IPageHdrVisionBrightenValidCallback)
                    ?.onPageHdrVisionBrightenValidChange(true)
                hdrVisionPending = false
            }
        }
        lastPlaybackInfo = getFocusPlaybackInfo()
    }

    /**
     * Null when the page context is not a BaseActivity; refresh-rate and screen-on updates then
     * return early.
     */
    private fun getHostActivity(): Activity? {
        return sectionPage.pageContext as? BaseActivity
    }

    /**
     * Non-null only when the focus item is a video, so a photo in focus reads as not playing
     * everywhere.
     */
    private fun getFocusPlaybackInfo(): PlaybackInfo? =
        if (viewModel.dataLoading.getFocusItemViewData()?.isVideo() == true) {
            viewModel.playback.playbackInfo.value
        } else {
            null
        }

    /**
     * 播放控件显隐
     *
     * @param visible true：显示；false：隐藏
     */
    private fun setPlaybackVisible(visible: Boolean) {
        // Returns early when the container is already in the requested state, so the tracking
        // event fires only on a real change.
        playbackContainer?.let {
            if ((it.isVisible == true) == visible) {
                return
            }
        }

        GLog.d(TAG) { "setPlaybackVisible: isVisible:$visible" }
        playbackContainer?.isVisible = visible

        // 埋点
        viewModel.track.trackVideoPlayerOperation("click_view", if (visible) "0" else "1")
    }

    private fun updateRefreshRate() {
        val activity = getHostActivity()
        if (activity == null) {
            GLog.w(TAG) { "[updateFreshRateIfNeeded] no activity!" }
            return
        }

        // Only a DESTROYED lifecycle fails this check.
        val isNotDestroyed = lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)
        if (!isNotDestroyed) {
            GLog.w(TAG) { "[updateFreshRateIfNeeded] ignored, destroyed!" }
            return
        }

        val playing = getFocusPlaybackInfo()?.isPlaying == true
        val idle = scrollState == SCROLL_STATE_IDLE
        val presented = viewModel.pageManagement.photoPageTransitionState.value ==
                PageTransitionState.PRESENTED
        GLog.d(TAG, 5) {
            "[updateFreshRateIfNeeded] isPlaying=$playing, isIdle=$idle, isPresented=$presented"
        }
        // For example, playing while the pager is idle and the page is presented gives
        // REQUEST_LOW; starting a scroll gives REQUEST_DEFAULT.
        val request = if (playing && idle && presented) {
            RefreshRateRequest.REQUEST_LOW
        } else {
            RefreshRateRequest.REQUEST_DEFAULT
        }
        viewModel.pageManagement.notifyRefreshRateRequest(activity, request)
    }

    private fun updateKeepScreenOn() {
        val window = getHostActivity()?.window
        if (window == null) {
            GLog.w(TAG) { "[setupKeepScreenOn] no window" }
            return
        }

        // The screen stays on only while the focus video plays and the lifecycle is not destroyed.
        val isPlaying = getFocusPlaybackInfo()?.isPlaying == true
        val isValidLifecycle = lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)
        val shouldKeepScreenOn = isValidLifecycle && isPlaying
        GLog.d(TAG) {
            "[setupKeepScreenOn] shouldKeepScreenOn=$shouldKeepScreenOn" +
                    ", isNotDestroyed=$isValidLifecycle, isPlaying=$isPlaying"
        }
        viewModel.playback.notifyScreenStateChanged(window, shouldKeepScreenOn)
    }

    /**
     * 根据播放状态更新播放控件显隐
     */
    internal fun updatePlaybackState() {
        // Hiding the controls also tells photoFunc that "playback" is visible, the opposite flag
        // of the controls.
        fun execHide() {
            setPlaybackVisible(false)
            viewModel.photoFunc.notifyVisible("playback", true)
        }

        // With no focus info, non-video items hide the controls. A video without info yet returns
        // with visibility unchanged.
        val currentPlaybackInfo = getFocusPlaybackInfo()
            ?: run {
                val data = viewModel.dataLoading.getFocusItemViewData()
                if (data?.isVideo() != true) {
                    execHide()
                }
                return
            }

        // Counts as "cannot autoplay" when autoplay is off (a missing value counts as on), or the
        // online player is held back by the network or not prepared.
        val shouldHidePlay = currentPlaybackInfo.mediaSourceState.isNotReady()

        // 不会自动播放
        val isPlaybackError = !(viewModel.playback.shouldAutoPlay.value ?: true) ||
                viewModel.onlinePlayer.shouldNotAutoPlayOnNetwork() ||
                viewModel.onlinePlayer.isOnlineVideoNotPrepared()
        val isCasting = viewModel.outputChannels.castingManager.isVideoCasting.value == true
        // Hides only a video that cannot play or is not ready, and that has not started. For
        // example, autoplay off, paused at 0% and not casting hides; the same video paused at 30%
        // stays shown.
        if (
            !isCasting && (isPlaybackError || shouldHidePlay) &&
            !currentPlaybackInfo.isSeeking && !currentPlaybackInfo.isPlaying &&
            currentPlaybackInfo.positionInPercent <= 0
        ) {
            execHide()
            return
        }
        // 沉浸式下不显示，投屏时除外
        if (viewModel.pageManagement.isUnderImmersionInteractive.value != true || isCasting) {
            setPlaybackVisible(true)
            viewModel.photoFunc.notifyVisible("playback", false)
        }
    }

    companion object {
        private const val TAG = "PhotoPlaybackSection"
        private const val SCROLL_STATE_IDLE = 0
        /**
         * Cubic-bezier easing with control points (0.4, 0) and (0.51, 1).
         */
        internal val ANIMATION_INTERPOLATOR = PathInterpolator(0.4f, 0.0f, 0.51f, 1.0f)
    }

    /**
     * Implementations receive the container on attach and are driven only through the dispatch
     * calls below.
     */
    interface IPlaybackUIController {

        fun attach(
            viewModel: PhotoViewModel,
            control: IPlaybackControl,
            playbackContainer: ViewGroup,
        )

        fun detach()

        fun dispatchPlaybackInfo(playbackInfo: PlaybackInfo?, oldPlaybackInfo: PlaybackInfo?)
        fun dispatchPageTransitionState(state: PageTransitionState)
        fun dispatchPlaybackFeature(feature: PlaybackFeature)
    }

    /**
     * Commands a playback controller can issue; the section's implementation forwards them to the
     * playback view model.
     */
    interface IPlaybackControl {
        fun pause()
        fun play()

        // 静音
        fun mute()
        fun unmute()

        /**
         * 拖动进度条
         */
        fun seek(seekEvent: SeekEvent)
        fun getPlaybackInfo(): PlaybackInfo?

        // The play button and the sound button switch between the two states.
        fun togglePlay()
        fun toggleMute()

        companion object {
            // Does nothing and reports no info; usable where a controller needs a control before a
            // real one exists.
            val empty: IPlaybackControl = object : IPlaybackControl {
                override fun pause() {}

                override fun play() {}

                override fun mute() {}

                override fun unmute() {}

                override fun seek(seekEvent: SeekEvent) {}

                override fun getPlaybackInfo(): PlaybackInfo? = null

                override fun togglePlay() {}

                override fun toggleMute() {}
            }
        }
    }

    /**
     * play and togglePlay pass the host activity, which may be null when the page context is not a
     * BaseActivity.
     */
    private inner class PlaybackControlImpl : IPlaybackControl {
        override fun pause() {
            viewModel.playback.pause()
        }

        /**
         * Null while the focus item is not a video.
         */
        override fun getPlaybackInfo(): PlaybackInfo? = getFocusPlaybackInfo()
        override fun play() {
            viewModel.playback.play(getHostActivity())
        }

        override fun mute() {
            viewModel.playback.mute()
        }

        override fun unmute() {
            viewModel.playback.unmute()
        }

        override fun togglePlay() {
            viewModel.playback.togglePlay(getHostActivity())
        }

        override fun toggleMute() {
            viewModel.playback.toggleMute()
        }

        /**
         * Maps each drag event to the view model: StartSeek enters preview seeking, Seek moves to
         * the given progress, and EndSeek exits preview seeking.
         */
        override fun seek(seekEvent: SeekEvent) {
            when (seekEvent) {
                is SeekEvent.StartSeek -> {
                    viewModel.playback.enterPreviewSeeking()
                }

                is SeekEvent.EndSeek -> {
                    viewModel.playback.exitPreviewSeeking()
                }

                is SeekEvent.Seek -> {
                    viewModel.playback.seek(seekEvent.progress)
                }
            }
        }
    }

    /**
     * 进度条拖动事件
     */
    sealed class SeekEvent {
        object StartSeek : SeekEvent()
        object EndSeek : SeekEvent()

        /**
         * @param progress 拖动到的进度
         */
        class Seek(val progress: Double) : SeekEvent()
    }

    /**
     * 播放控制相关的能力
     */
    sealed class PlaybackFeature {
        class PlayableFeature(
            val isEnabled: Boolean
        ) : PlaybackFeature()

        /**
         * Sent from onPlaybackInfoChanged; isEnabled is true only for a valid audio track while
         * not casting.
         */
        class MutableFeature(
            val isEnabled: Boolean
        ) : PlaybackFeature()
    }

    /**
     * Runs on the SINGLE_UN_BUSY dispatcher in the view model's scope; the built overlay is handed
     * back through callback.
     */
    private fun createOverlay(context: Context, slot: Int, callback: (PhotoSlotOverlay) -> Unit) {
        viewModel.launch(Dispatchers.SINGLE_UN_BUSY) {
            // Inflates the overlay's view here and builds the overlay on the UI dispatcher (the cut-out).
            CreatePlaybackOverlayCoroutine(context, this@PhotoPlaybackSection, callback).invoke()
        }
    }

    /**
     * Keeps the controls at the same vertical offset as the bottom bar; 0 when the bar is not
     * bound.
     */
    internal val layoutRunnable = Runnable {
        // 播放控件跟随底部菜单位置
        playbackContainer?.translationY = bottomBar?.translationY ?: 0f
    }

    /**
     * Looks up the pager section from the page's section map; null if none is registered.
     */
    internal fun getPhotoPagerSection(): PhotoPagerSection? =
        sectionPage.pageInstance.sections[PhotoPagerSection::class.java]
}
