/*
 * Controls video playback on the photo page. A PhotoPlaybackControlManager is built with the audio
 * volume controller, a player event listener, refresh callbacks and providers for media-source
 * state and play permission; user actions such as play, pause, seek and mute go to its current
 * control and are reported to the tracker. Lifecycle hooks set up state in a fixed split: onBind
 * registers observers, onCreate registers the config listener, onStart and onStop toggle audio
 * watching and slice retrievers, and onDestroy and onCleared release the player. Playback info is
 * refreshed either through updatePlaybackInfo, which allows only one queued refresh task at a time
 * through refreshJobRef, or through a Choreographer frame callback that
 * doScheduleRefreshPlaybackInfo posts for the next frame.
 */
package com.oplus.gallery.photo_page.viewmodel.playbackcontrol

import android.app.Activity
import android.view.Choreographer
import android.view.Window
import androidx.annotation.MainThread
import androidx.annotation.UiThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.oplus.aiunit.vision.MultiActionRunnable
import com.oplus.aiunit.vision.getFocusItemData
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.helper.VideoAutoPlayHelper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isVideoReady
import com.oplus.gallery.common.playbackcontrol.IPlaybackInfoChangedListener
import com.oplus.gallery.common.playbackcontrol.PlaybackRequest
import com.oplus.gallery.common.playbackcontrol.PlaybackState
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.runOnUiThread
import com.oplus.gallery.foundation.util.ext.setOrPostValue
import com.oplus.gallery.foundation.util.lifecycle.SingleLiveEvent
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties
import com.oplus.gallery.framework.abilities.config.IConfigListener
import com.oplus.gallery.framework.abilities.hardware.IHardwareAbility
import com.oplus.gallery.framework.abilities.hardware.audio.IAudioVolumeController
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.viewmodel.PhotoSubViewModel
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.brighten.PhotoBrightenViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PageOperationState
import com.oplus.gallery.photo_page.viewmodel.track.producttracker.tracker.IVideoPlayProductTracker
import com.oplus.gallery.photo_page.widget.seekbar.ISliceRetriever
import com.oplus.gallery.photo_page.widget.seekbar.ISliceRetrieverFactory
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.codec.player.AVController
import com.oplus.gallery.standard_lib.codec.player.AVPlayer
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession
import com.oplus.gallery.videoeditor.utils.CodecSupportParser
import java.lang.ref.WeakReference
import java.math.RoundingMode
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.ranges.coerceIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

/**
 * mediaItemGetter turns the focused view data into a MediaItem; a null result makes
 * getMediaSourceState report UNKNOWN, makes downloadAndPlay stop early, and makes notifyPhotoSlide
 * skip tracking. queueWorkScope runs the refresh tasks queued by updatePlaybackInfo.
 */
class PhotoPlaybackViewModel(
    override val pageViewModel: PhotoViewModel,
    internal val mediaItemGetter: (PhotoItemViewData) -> MediaItem?,
    internal val workerSession: PrioritySession,
    private val queueWorkScope: CoroutineScope,
) : PhotoSubViewModel(pageViewModel) {

    /**
     * Starts as null and is set back to null while playback is suppressed in the background. Each
     * change triggers seekToPendingPositionIfNeeded through the observer added in onBind.
     */
    internal val playbackInfoLive: MutableLiveData<PlaybackInfo?> = MutableLiveData(null)
    /**
     * Has no initial value, so the first updatePlaybackUiStyle call always posts, because null
     * never equals a Boolean.
     */
    private val supportPlaybackPreviewLive = MutableLiveData<Boolean>()
    /**
     * Recomputed from shouldAutoPlay() in onBind, on every features change, and whenever the
     * video_auto_play config fires configListener.
     */
    internal val shouldAutoPlayLive = MutableLiveData<Boolean>()

    /**
     * 是否显示视频播放不流畅的提示
     */
    private val unsmoothlyTipsLive: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * 播放控件的样式
     */
    private val playbackUiStyleLive: MutableLiveData<PlaybackUiStyle> = MutableLiveData<PlaybackUiStyle>()

    /**
     * Fired with true only by onPlayerError and read through shouldReloadFocusVideoResource.
     */
    private val reloadFocusVideoResourceEvent: SingleLiveEvent<Boolean> = SingleLiveEvent()

    internal val codecSupportParser = CodecSupportParser()

    val playbackInfo: LiveData<PlaybackInfo?>
        get() = playbackInfoLive

    val playbackUiStyle: LiveData<PlaybackUiStyle>
        get() = playbackUiStyleLive

    val shouldAutoPlay: LiveData<Boolean>
        get() = shouldAutoPlayLive

    val shouldReloadFocusVideoResource: LiveData<Boolean>
        get() = reloadFocusVideoResourceEvent

    val shouldShowVideoUnsmoothlyTips: LiveData<Boolean>
        get() = unsmoothlyTipsLive

    /**
     * Exposes the mutable holder as read-only LiveData; updatePlaybackUiStyle also reads its
     * current value to skip posts that would not change anything.
     */
    fun isSupportPlaybackPreview(): LiveData<Boolean> {
        return supportPlaybackPreviewLive
    }

    /**
     * Stays null until onBind posts videoSliceRetrieverFactory.
     */
    private val sliceRetrieverFactoryLive = MutableLiveData<ISliceRetrieverFactory?>(null)
    val sliceRetrieverFactory: LiveData<ISliceRetrieverFactory?>
        get() = sliceRetrieverFactoryLive

    /**
     * onStart sets its isProductRetrieverPermitted flag to true; onStop sets it to false and then
     * calls releaseAll.
     */
    private val videoSliceRetrieverFactory = VideoSliceRetrieverFactory(this)

    /**
     * 待Seek的位置：等播放信息刷新且时长有效后，再Seek到该位置
     */
    internal var pendingSeekPosition: Long = -1

    /**
     * Marked volatile so that a write from one thread is visible to reads on other threads.
     */
    @Volatile
    var currentMediaKey: String? = null

    var hasPendingPlayback: Boolean = false

    /**
     * Read by updatePlaybackInfo together with the SuppressPlayback page state; when both hold,
     * the playback info is cleared instead of refreshed.
     */
    @Volatile
    var isPausePlayOnEnterBackground: Boolean = false

    /**
     * Reset to false each time changeCurrentPlayer installs a new player; isPlaybackPreviewStarted
     * reads it.
     */
    var playbackPreviewStarted: Boolean = false

    /**
     * Set once the refresh task (MultiActionRunnable case 3) finds the focus video's size or fps
     * beyond the codec's support; videoUnsupportedLive then carries true.
     */
    internal var hasNotifiedUnsupportedVideo: Boolean = false
    internal val videoUnsupportedLive = MutableLiveData<Boolean>()

    /**
     * onPlayerError pre-increments this counter for each Dolby Vision decode error on the current
     * player, so reloads happen at counts 1 to 5.
     */
    internal var retryCount: Int = 0

    /**
     * Choreographer.getInstance() returns the choreographer of the constructing thread, so this
     * view model must be created on a thread that has a Looper.
     */
    private val choreographer = Choreographer.getInstance()

    /**
     * Registered under the key video_auto_play in onCreate and removed with the same key and
     * instance in onDestroy. It uses postValue, so it may fire from any thread.
     */
    private val configListener = IConfigListener {
        shouldAutoPlayLive.postValue(shouldAutoPlay())
    }

    /**
     * Holds the refresh task that is queued but has not finished. While it is non-null, further
     * updatePlaybackInfo calls are skipped.
     */
    internal val refreshJobRef = AtomicReference<Runnable?>()
    /**
     * A frame callback runs once per post; doScheduleRefreshPlaybackInfo posts it and
     * doCancelScheduleRefreshPlaybackInfo removes it.
     */
    private val frameCallback = Choreographer.FrameCallback {
        updatePlaybackInfo()
    }

    /**
     * 过滤出焦点视频的数据流
     */
    internal val diffedFocusOlineVideoFilterFlow: Flow<DiffedPhotoItemViewData?> by lazy {
        // Built lazily, so the wrapped flow is created on the first collect in onBind.
        DiffedFocusOnlineVideoFilterFlow(pageViewModel.dataLoading.diffedFocusViewData)
    }

    /**
     * Added to the audio controller in onStart and removed in onStop, so audio events are handled
     * only while the page is started.
     */
    private val audioStateListener = object : IAudioVolumeController.AudioStateChangedListener {
        override fun onAudioFocusChanged(hasAudioFocus: Boolean) {
            GLog.d(TAG) { "[onAudioFocusChanged] hasAudioFocus=$hasAudioFocus" }
            if (!hasAudioFocus) {
                // pause() is a UI-thread method, so losing audio focus launches it on the UI
                // dispatcher instead of calling it on the callback's own thread.
                this@PhotoPlaybackViewModel.launch(Dispatchers.UI.immediate) {
                    pause()
                }
            }
        }

        override fun onStateChanged(
            state: IAudioVolumeController.AudioState,
            audioMode: IAudioVolumeController.AudioMode
        ) {
            // Only AUDIO_STATE_MUTE counts as muted; every other state is treated as unmuted and
            // tracked below.
            val isMute = state == IAudioVolumeController.AudioState.AUDIO_STATE_MUTE
            GLog.d(TAG, "playerAudioStateChangeListener onOLiveStateChanged isMute=$isMute")
            // The refresh re-reads the mute flag into playback info, which the toggleMute method
            // relies on.
            this@PhotoPlaybackViewModel.launch(Dispatchers.UI.immediate) {
                // 刷新播放信息中的静音状态
                updatePlaybackInfo()
            }
            // Tracking fires only on the unmuted path, always with the value "0".
            if (!isMute) pageViewModel.track.trackVideoPlayerOperation("mute_or_not", "0", "volume")
        }

        // Audio mode changes need no handling here.
        override fun onAudioModeChanged(audioMode: IAudioVolumeController.AudioMode) {
        }

        override fun onMutedFromVolumeChangedAction() {
        }

        override fun onUnmutedFromVolumeChangedAction() {
        }
    }

    /**
     * Arguments go in this order: audio controller, player event listener, refresh callbacks,
     * media-source state provider, and play-permission provider. The last two are lambdas, so the
     * manager gets fresh values each time it asks. obtainAudioVolumeController runs once here,
     * during construction.
     */
    internal val playbackControlManager: PhotoPlaybackControlManager = PhotoPlaybackControlManager(
        obtainAudioVolumeController(),
        InternalPlayerEventListener(pageViewModel).apply {
            // Set through apply so the listener can call back into this view model.
            // InternalPlayerEventListener.onError invokes it before tracking the error.
            mErrorCallback = { avController, what, extra, details ->
                onPlayerError(avController, what, extra, details)
            }
        },
        object : IPlaybackInfoChangedListener {
            // The manager asks for a refresh on the next frame; the request is dropped while
            // seeking or when the player is invalid.
            override fun onScheduleRefreshPlaybackInfo() {
                doScheduleRefreshPlaybackInfo()
            }

            override fun onCancelScheduleRefreshPlaybackInfo() {
                doCancelScheduleRefreshPlaybackInfo()
            }

            // An immediate refresh request that goes through the single-task guard in
            // updatePlaybackInfo.
            override fun onUpdatePlaybackInfo() {
                updatePlaybackInfo()
            }
        },
        { getMediaSourceState() },
        { isAllowPlay() },
    )

    /**
     * Computes the UI style, the reset-to-start flag and the auto-play flag before adding
     * observers, so the first values exist even if no source emits.
     */
    override fun onBind() {
        updatePlaybackUiStyle()
        // In thumb-line mode the manager is told not to reset to the start when playback ends.
        playbackControlManager.shouldResetToStartWhenEnd = !isThumbLineEnabled()
        sliceRetrieverFactoryLive.postValue(videoSliceRetrieverFactory)
        shouldAutoPlayLive.postValue(shouldAutoPlay())
        // Casting changes and controller swaps both refresh playback info, so the UI reflects
        // whether playback is local.
        pageViewModel.outputChannels.castingManager.isCasting.observeForever {
            updatePlaybackInfo()
        }

        pageViewModel.outputChannels.castingManager.playerController.observeForever {
            GLog.d(TAG) { "[onBind] playerController changed, controlType=${selectPhotoPlaybackControlType()}" }
            updatePlaybackInfo()
        }

        val photoInputArgumentsViewModel = pageViewModel.inputArguments
        photoInputArgumentsViewModel.dataSource.observeForever {
            updatePlaybackUiStyle()
        }

        // Feature changes can switch thumb-line mode or auto-play, so all three derived values are
        // recomputed together.
        photoInputArgumentsViewModel.features.observeForever {
            updatePlaybackUiStyle()
            playbackControlManager.shouldResetToStartWhenEnd = !isThumbLineEnabled()
            shouldAutoPlayLive.postValue(shouldAutoPlay())
        }

        // Each emission of focused view data calls recordPosition(null) for the local control.
        this.launch(Dispatchers.Main.immediate) {
            pageViewModel.dataLoading.diffedFocusViewData.collect {
                setupPlaybackStatusWhileFocusChanged()
            }
        }

        pageViewModel.pageManagement.pageOperationState.observeForever {
            updatePlaybackInfo()
        }

        /**
         * 播放信息刷新后，检查是否需要Seek到待定位置
         */
        playbackInfo.observeForever {
            // A pending seek waits until this refresh delivers info with a positive duration.
            seekToPendingPositionIfNeeded()
        }

        pageViewModel.pageManagement.exitTransition.observeForever {
            // On exit transition, info is refreshed only when the current player is valid and
            // either no casting is active or video casting is active.
            if (isCastingBlockingPlayback()) {
                updatePlaybackInfo()
            }
        }

        // A focused online video can change the style to DEFAULT_SEEKBAR, so each filtered
        // emission recomputes it.
        this.launch(Dispatchers.Main.immediate) {
            diffedFocusOlineVideoFilterFlow.collect {
                updatePlaybackUiStyle()
            }
        }
    }

    /**
     * Recomputes the style and the end-reset flag, and subscribes to the auto-play config under
     * the same key that onDestroy unregisters.
     */
    override fun onCreate() {
        super.onCreate()
        updatePlaybackUiStyle()
        playbackControlManager.shouldResetToStartWhenEnd = !isThumbLineEnabled()
        ConfigAbilityWrapper.registerListener(
            "video_auto_play",
            configListener
        )
    }

    /**
     * Allows product slice retrievers again. Getting the audio controller may create it if it does
     * not exist yet.
     */
    override fun onStart() {
        super.onStart()
        // Set before audio watching starts, mirroring the teardown order in onStop.
        videoSliceRetrieverFactory.isProductRetrieverPermitted = true
        obtainAudioVolumeController()?.let {
            it.addAudioStateChangeListener(audioStateListener)
            it.enableAudioWatcher()
        }
    }

    /**
     * Blocks new product retrievers first and then releases the existing ones inside a trace
     * section.
     */
    override fun onStop() {
        super.onStop()
        videoSliceRetrieverFactory.run {
            isProductRetrieverPermitted = false
            GTrace.trace("PhotoPlaybackViewModel.onPause.releaseAll") {
                releaseAll()
            }
        }

        // Stops audio callbacks so that focus loss or mute changes are ignored while stopped.
        obtainAudioVolumeController()?.let {
            it.removeAudioStateChangedListener(audioStateListener)
            it.disableAudioWatcher()
        }
    }

    /**
     * Releases the local player, refreshes info and clears the tracker's controller before
     * dropping the config subscription.
     */
    override fun onDestroy() {
        super.onDestroy()
        clearCurrentPlayer()
        ConfigAbilityWrapper.unregisterListener(
            "video_auto_play",
            configListener
        )
    }

    /**
     * Runs the same clear as onDestroy; with releaseIfMatches left null, it clears the current
     * local player.
     */
    override fun onCleared() {
        super.onCleared()
        clearCurrentPlayer()
    }

    /**
     * Asks the audio controller whether to request audio focus; does nothing if no controller can
     * be obtained.
     */
    internal fun changeAudioFocusRequestState(shouldRequest: Boolean) {
        obtainAudioVolumeController()?.needRequestAudioFocus(shouldRequest)
    }

    /**
     * 播放器出错时的处理：杜比视界视频解码出错时，重新加载焦点视频资源，最多5次
     */
    internal fun onPlayerError(avController: AVController, what: Int, extra: Int, details: String) {
        GLog.d(TAG) { "[onPlayerError] what=$what, extra=$extra" }
        // Branches on the extra code only; the what code is logged and tracked but does not choose
        // a branch here.
        when (extra) {
            21000, 313000 -> {
                // Errors in the first group are only logged, and only when they come from the
                // player currently in use.
                if (playbackControlManager.curPhotoPlaybackControl.playerToken == avController.playerToken()) {
                    runOnUiThread {
                        GLog.w(TAG, "[onPlayerError] current player error")
                    }
                }
            }

            300000, 301000, 302000 -> {
                // Errors in the second group are ignored for any player other than the current
                // one, matched by player token.
                if (playbackControlManager.curPhotoPlaybackControl.playerToken != avController.playerToken()) {
                    GLog.d(TAG) { "[onPlayerError] not current player, skip reload" }
                    return
                }
                val photoItemViewData = getFocusItemData()
                // Only focused items that PhotoBrightenViewModel reports as Dolby Vision are
                // reloaded.
                if (photoItemViewData == null || !with(PhotoBrightenViewModel) { photoItemViewData.isDolbyVision() }) {
                    GLog.d(TAG) { "[onPlayerError] not dolby vision, skip reload" }
                    return
                }
                // Example: the first error takes retryCount from 0 to 1 and reloads; the sixth
                // takes it to 6, and 6 > 5 returns. Every later error keeps incrementing the
                // counter.
                if (++retryCount > 5) {
                    GLog.d(TAG) { "[onPlayerError] reload times exceed, retryCount=$retryCount" }
                    return
                }
                GLog.d(TAG) { "[onPlayerError] reload focus video resource, retryCount=$retryCount" }
                // Observers of shouldReloadFocusVideoResource receive the reload request.
                reloadFocusVideoResourceEvent.setOrPostValue(true)
            }

            else -> {
            }
        }
    }

    /**
     * Example: with a pending position of 5000 and a duration of 0, nothing happens and the seek
     * waits. With a duration of 10000, the pending value is cleared and the player seeks to 5000.
     * A pending 12000 with a duration of 10000 is cleared and logged, so an out-of-range position
     * is dropped rather than retried.
     */
    internal fun seekToPendingPositionIfNeeded() {
        val position = pendingSeekPosition
        if (position >= 0L) {
            val info = playbackInfoLive.value
            if (info != null && info.duration > 0L) {
                pendingSeekPosition = -1L
                if (position !in 0L..info.duration) {
                    GLog.e(TAG) { "[seekToPendingPositionIfNeeded] position=$position out of duration=${info.duration}" }
                } else {
                    playbackControlManager.curPhotoPlaybackControl.seekTo(position)
                }
            }
        }
    }

    /**
     * Always returns LOCAL_PLAYBACK, whatever the casting state.
     */
    internal fun selectPhotoPlaybackControlType(): PlaybackControlType {
        return PlaybackControlType.LOCAL_PLAYBACK
    }

    /**
     * Passes null as the position to the manager's recordPosition for the local control.
     */
    internal fun setupPlaybackStatusWhileFocusChanged() {
        recordPosition(null)
    }

    /**
     * Given to the manager as a lambda, so the online player is asked each time permission is
     * needed.
     */
    private fun isAllowPlay(): Boolean {
        return pageViewModel.onlinePlayer.isAllowPlay()
    }

    /**
     * Returns null when the context is not a GalleryApplication or when the hardware or volume
     * ability is missing. The named controller is reused if present; otherwise it is created with
     * the current auto-play setting. use closes the hardware ability after the lookup.
     */
    internal fun obtainAudioVolumeController(): IAudioVolumeController? {
        val app = pageViewModel.context as? GalleryApplication
        return app?.getAppAbility(IHardwareAbility::class.java)?.use { hardwareAbility ->
            hardwareAbility.volume?.let { volume ->
                volume.getAudioVolumeController(PHOTO_PAGE_AUDIO_CONTROLLER_NAME) ?: run {
                    val videoAutoPlay = VideoAutoPlayHelper.isVideoAutoPlay()
                    volume.createAudioVolumeController(PHOTO_PAGE_AUDIO_CONTROLLER_NAME, videoAutoPlay).also {
                        GLog.d(TAG) { "[obtainAudioVolumeController] create controller, isVideoAutoPlay=$videoAutoPlay" }
                    }
                }
            }
        }
    }

    /**
     * Example: with no focused item, or no MediaItem for it, the result is UNKNOWN; a ready video
     * gives READY, and anything else gives NOT_READY.
     */
    internal fun getMediaSourceState(): MediaSourceState {
        val currentPhotoItemViewData = getFocusItemData() ?: return MediaSourceState.UNKNOWN
        val mediaItem = mediaItemGetter(currentPhotoItemViewData) ?: return MediaSourceState.UNKNOWN
        return if (mediaItem.isVideoReady()) {
            MediaSourceState.READY
        } else {
            MediaSourceState.NOT_READY
        }
    }

    /**
     * Installs the local player, resets the preview flag, refreshes info, and gives the tracker
     * the controller hashCode, which is the same token InternalPlayerEventListener uses for
     * events.
     */
    @MainThread
    internal fun changeCurrentPlayer(avController: AVController) {
        playbackControlManager.changeCurrentPlayer(PlaybackControlType.LOCAL_PLAYBACK, avController)
        playbackPreviewStarted = false
        // Update current play info to UI.
        updatePlaybackInfo()
        // 同步切换player到track
        pageViewModel.track.changeCurrentController(avController.hashCode())
    }

    /**
     * releaseIfMatches is passed to the manager unchanged; afterwards info is refreshed and the
     * tracker is told there is no controller.
     */
    @MainThread
    internal fun clearCurrentPlayer(releaseIfMatches: AVController? = null) {
        playbackControlManager.clearCurrentPlayer(
            PlaybackControlType.LOCAL_PLAYBACK,
            releaseIfMatches
        )
        updatePlaybackInfo()
        // 同步切换player到track
        pageViewModel.track.changeCurrentController(null)
    }

    /**
     * A null position is passed on as is; the focus-change path always passes null.
     */
    @MainThread
    internal fun recordPosition(position: Long? = null) {
        GLog.d(TAG) { "[recordPosition] position=$position" }
        playbackControlManager.recordPosition(PlaybackControlType.LOCAL_PLAYBACK, position)
    }

    internal fun isOnlinePlayableVideo(): Boolean {
        return pageViewModel.onlinePlayer.isOnlinePlayableVideo()
    }

    /**
     * 如果当前视频没有准备好的话，便去下载之
     */
    fun downloadAndPlay(
        activity: Activity?,
        checkPlayerReady: Boolean = true,
        downloadFinishCallback: (() -> Unit)? = null
    ) {
        // With no playback info, needDownload is false, so only the online-video check can start a
        // download.
        val playbackInfo = this.playbackInfo.value
        val needDownload = (playbackInfo?.mediaSourceState?.isNotReady == true)

        // 媒体资源未就绪，或需要下载在线视频时，先下载原文件
        if (needDownload || (checkPlayerReady && isOnlinePlayableVideo())) {
            val photoItemViewData = getFocusItemData()
            // The callback runs even on this early exit, so a caller waiting on it is not left
            // waiting.
            if (photoItemViewData == null) {
                downloadFinishCallback?.invoke()
                GLog.w(TAG, "downloadVideoFiles->photoItemViewData is null ")
                return
            }
            val mediaItem = mediaItemGetter(photoItemViewData)
            if (mediaItem == null) {
                downloadFinishCallback?.invoke()
                GLog.w(TAG, "downloadVideoFiles->mediaItem is null ")
                return
            }
            val whichDataSet = pageViewModel.inputArguments.dataSource.value?.whichDataSet
            // For shared albums, the download starts and the callback runs at once, without
            // waiting for the download to finish.
            if (whichDataSet == PhotoInputArgumentsViewModel.DataSource.DataSet.SHARED_ALBUM) {
                pageViewModel.sharedMedia.startDownloadSharedOriginFiles(mediaItem)
                downloadFinishCallback?.invoke()
            } else {
                // The cloud download needs an Activity; without one, the callback runs and nothing
                // is downloaded.
                if (activity == null) {
                    downloadFinishCallback?.invoke()
                    GLog.w(TAG, "downloadCloudVideoFiles but activity is null")
                    return
                }
                // For cloud items the callback fires when the cloud download reports back; on
                // success playback starts.
                pageViewModel.cloudSync.triggerDownloadOriginal(
                    activity,
                    FileProcessScene.DOWNLOAD_ORIGIN_SCENE_PLAY_VIDEO,
                    DownloadCloudVideoFilesFinishListener(downloadFinishCallback, this)
                )
            }
        } else {
            // When no download is needed, the callback runs first and then playback starts.
            downloadFinishCallback?.invoke()
            startPlayback()
        }
    }

    @UiThread
    fun notifyWindowFocusChanged(hasFocus: Boolean) {
        // Forwards the window focus change to the current playback control.
        playbackControlManager.curPhotoPlaybackControl.notifyWindowFocusChanged(hasFocus)
    }

    /**
     * 页面操作状态是否压制了播放
     */
    internal fun isSuppressPlaybackPage(): Boolean {
        // Returns false when the state set is null; otherwise it returns whether the set contains
        // SuppressPlayback.
        return pageViewModel.pageManagement.pageOperationState.value?.contains(PageOperationState.SuppressPlayback) == true
    }

    /**
     * 当前播放器有效，且未投屏或正在视频投屏时返回 true
     */
    internal fun isCastingBlockingPlayback(): Boolean {
        // A null casting value counts as not casting; the same holds for video casting below.
        val isCasting = pageViewModel.outputChannels.castingManager.isCasting.value?.let {
            it == true
        } ?: false
        val isVideoCasting = pageViewModel.outputChannels.castingManager.isVideoCasting.value?.let {
            it == true
        } ?: false
        // Example: with a valid player and image casting active but not video casting, this
        // returns false; with a valid player and no casting, it returns true.
        return !playbackControlManager.curPhotoPlaybackControl.isInvalidPlayer && (!isCasting || isVideoCasting)
    }

    /**
     * Requests the PLAYING state, then tracks the play action and the mute state read at this
     * moment, both under the current player token.
     */
    internal fun startPlayback() {
        playbackControlManager.curPhotoPlaybackControl.changePlayerState(
            PlaybackState.PLAYING,
            PlaybackRequest.PLAY
        )
        pageViewModel.track.trackPlayBackEvent(
            playerToken = playbackControlManager.curPhotoPlaybackControl.playerToken,
            action = "ACTION_PLAY"
        )
        pageViewModel.track.trackPlayBackEvent(
            playerToken = playbackControlManager.curPhotoPlaybackControl.playerToken,
            action = if (playbackControlManager.curPhotoPlaybackControl.isMute)
                "ACTION_MUTE"
            else
                "ACTION_UNMUTE"
        )
    }

    @UiThread
    fun enterPreviewSeeking() {
        playbackControlManager.curPhotoPlaybackControl.enterPreviewSeeking()
    }

    @UiThread
    fun exitPreviewSeeking() {
        playbackControlManager.curPhotoPlaybackControl.exitPreviewSeeking()
    }

    /**
     * Returns false when the features are not loaded.
     */
    internal fun isThumbLineEnabled(): Boolean {
        return pageViewModel.inputArguments.features.value
            ?.isThumbLineEnabled == true
    }

    /**
     * Reads the current position from the current playback control.
     */
    internal fun getCurrentPosition(): Long {
        return playbackControlManager.curPhotoPlaybackControl.currentPosition
    }

    /**
     * Requests the PAUSED state and tracks a pause with the current player token.
     */
    @UiThread
    fun pause() {
        playbackControlManager.curPhotoPlaybackControl.changePlayerState(
            PlaybackState.PAUSED,
            PlaybackRequest.PAUSE
        )
        pageViewModel.track.trackPlayBackEvent(
            playerToken = playbackControlManager.curPhotoPlaybackControl.playerToken,
            action = "ACTION_PAUSE"
        )
    }

    /**
     * @param position 精确到ms
     */
    @UiThread
    fun seek(position: Long) {
        // Example: with a duration of 8000, a request for -100 seeks to 0 and a request for 9000
        // seeks to 8000.
        val seekTo = position.coerceIn(
            0L,
            playbackControlManager.curPhotoPlaybackControl.duration
        )
        playbackControlManager.curPhotoPlaybackControl.seekTo(seekTo)
    }

    /**
     * 按比例Seek
     *
     * @param progress 当前进度条的进度，范围[0, 1]
     */
    @UiThread
    fun seek(progress: Double) {
        // Example: for a 40-minute video, 2,400,000 ms is above the 1,800,000 ms threshold, so a
        // progress of 0.123456 becomes 0.123 and the seek goes to 295,200 ms. Under 30 minutes, or
        // in thumb-line mode, 0.123456 maps to 296,294 ms.
        val positionRange0ToDuration = playbackControlManager.curPhotoPlaybackControl.duration
        var positionScale0To1 = progress.coerceIn(0.0, 1.0)
        if (positionRange0ToDuration > 30 * 60 * 1000L && !isThumbLineEnabled()) {
            // 超过30分钟且非横线样式时，比例向下截断到3位小数
            positionScale0To1 = with(MathUtil) { positionScale0To1.toScale(3, RoundingMode.FLOOR) }
        }
        // toLong drops the fractional milliseconds of the product.
        playbackControlManager.curPhotoPlaybackControl.seekTo((positionScale0To1 * positionRange0ToDuration).toLong())
    }

    /**
     * Only moves to an adjacent page are handled; -1 for either position, or a jump of more than
     * one page, returns without tracking.
     */
    internal fun notifyPhotoSlide(oldPosition: Int, newPosition: Int) {
        if (oldPosition == -1 || newPosition == -1 || abs(oldPosition - newPosition) != 1) {
            return
        }
        // 仅处理视频
        val playerController = getFocusItemData()?.let { dataItemViewData ->
            return@let mediaItemGetter(dataItemViewData)
        } ?: return
        // Items whose mediaType is not 3 return without tracking.
        if (playerController.mediaType != 3) {
            return
        }
        // A smaller new position is reported as a switch to the previous item, a larger one as a
        // switch to the next.
        if (oldPosition > newPosition) {
            pageViewModel.track.trackPlayBackEvent(
                action = "ACTION_FINISH",
                info = "switch_to_pre"
            )
        } else if (newPosition > oldPosition) {
            pageViewModel.track.trackPlayBackEvent(
                action = "ACTION_FINISH",
                info = "switch_to_next"
            )
        }
    }

    /**
     * Uses downloadAndPlay with checkPlayerReady false and no callback, so an online-playable
     * video that is already READY plays without downloading.
     */
    @UiThread
    fun play(activity: Activity?) {
        downloadAndPlay(activity, false, null)
    }

    @UiThread
    fun toggleMute() {
        // With no playback info, isMuted is not true, so the toggle mutes.
        if (playbackInfoLive.value?.isMuted == true) unmute() else mute()
    }

    @UiThread
    fun mute() {
        // Mutes through the shared audio controller, if one exists, and then tracks the mute.
        obtainAudioVolumeController()?.mute()
        pageViewModel.track.trackPlayBackEvent(
            playerToken = playbackControlManager.curPhotoPlaybackControl.playerToken,
            action = "ACTION_MUTE"
        )
    }

    @UiThread
    fun unmute() {
        // After unmuting, audio-focus grabbing is enabled; the controller is looked up again for
        // each of the two calls.
        obtainAudioVolumeController()?.unmute()
        obtainAudioVolumeController()?.enableAudioFocusGrabIfUnmute()
        pageViewModel.track.trackPlayBackEvent(
            playerToken = playbackControlManager.curPhotoPlaybackControl.playerToken,
            action = "ACTION_UNMUTE"
        )
    }

    @UiThread
    fun togglePlay(activity: Activity?) {
        // The choice depends on the isPlaying flag in the last posted info; with no info, this
        // plays.
        if (isPlaying()) {
            pause()
        } else {
            play(activity)
        }
    }

    /**
     * Delegates to the current playback control.
     */
    internal fun shouldPlayAfterGetFocus() = playbackControlManager.curPhotoPlaybackControl.shouldPlayAfterGetFocus()

    /**
     * Changes the audio state the same way as mute() and unmute() but records no tracking events.
     */
    internal fun notifyAudioStateChanged(isMute: Boolean) {
        obtainAudioVolumeController()?.run {
            if (isMute) mute() else (unmute().also {
                this.enableAudioFocusGrabIfUnmute()
            })
        }
    }

    /**
     * 设置当前窗口是否保持屏幕常亮
     */
    internal fun notifyScreenStateChanged(currentWindow: Window, isScreenOn: Boolean) {
        // Does nothing useful when the screen ability is missing; the warning is logged only when
        // the context is not a GalleryApplication.
        val app = pageViewModel.context as? GalleryApplication
        app?.let {
            (it.applicationContext as? GalleryApplication)?.getAppAbility(IHardwareAbility::class.java).use { abilities ->
                abilities?.screen?.setKeepScreenOn(currentWindow, isScreenOn)
                // Makes the use block return a non-null Unit, so the elvis operator does not log
                // when a null ability or screen yields null.
                Unit
            }
        } ?: GLog.w(TAG) { "[notifyScreenStateChanged] application is null" }
    }

    internal fun isPlaybackPreviewStarted() = playbackPreviewStarted

    internal fun isPlaying() =
        playbackInfoLive.value?.isPlaying == true

    /**
     * A loading state counts only for a valid player.
     */
    fun isPlayerLoading(playbackInfo: PlaybackInfo) =
        playbackInfo.isValidPlayer && AVController.LoadingState.LOADING == playbackInfo.playerState

    /**
     * Returns false when there is no playback info yet.
     */
    fun isPlayerPrepared() = playbackInfo.value?.playerState == AVController.LoadingState.LOADED

    /**
     * Returns false when there is no playback info yet.
     */
    fun isValidPlayer() =
        playbackInfo.value?.isValidPlayer == true

    /**
     * 优先使用入参配置，未配置时使用视频自动播放设置
     */
    internal fun shouldAutoPlay(): Boolean {
        // An explicit value from the input features wins, even false; only null falls back to the
        // global auto-play setting.
        val shouldAutoPlay = pageViewModel.inputArguments.features.value?.shouldAutoPlay
        if (shouldAutoPlay != null) {
            return shouldAutoPlay
        }
        return VideoAutoPlayHelper.isVideoAutoPlay()
    }

    internal fun updatePlaybackUiStyle() {
        // 检查并更新进度条预览支持状态
        val isLocalVideo =
            pageViewModel.inputArguments.features.value?.isPlaybackPreviewEnabled == true

        // Being lazy, the system property is read only when isLocalVideo is false, because the ||
        // below short-circuits.
        val isThumbnailSeekbarEnabled by lazy {
            val settingValue =
                GallerySystemProperties.get("debug.gallery.videoplayer.seekbar", "default")

            "thumbnail" == settingValue || "default" == settingValue && !FeatureUtils.isMTKPlatform
        }
        val isSupportPlaybackPreview = isLocalVideo || isThumbnailSeekbarEnabled
        // postValue delivers asynchronously, so the value compared here can be the previous one
        // until the posted value lands.
        if (this.isSupportPlaybackPreview().value != isSupportPlaybackPreview) {
            supportPlaybackPreviewLive.postValue(isSupportPlaybackPreview)
        }

        // Priority order: thumb line first, then online-playable video gets the default bar, then
        // preview support gets the thumbnail bar, and the default bar otherwise.
        val style =
            if (isThumbLineEnabled()) {
                PlaybackUiStyle.THUMB_LINE
            } else if (isOnlinePlayableVideo()) {
                PlaybackUiStyle.DEFAULT_SEEKBAR
            } else if (isSupportPlaybackPreview) {
                PlaybackUiStyle.THUMBNAIL_SEEKBAR
            } else {
                PlaybackUiStyle.DEFAULT_SEEKBAR
            }
        if (style != playbackUiStyleLive.value) {
            playbackUiStyleLive.postValue(style)
        }
    }

    internal fun updatePlaybackInfo() {
        // The reference lets the task (MultiActionRunnable case 3) tell whether it is still the
        // task that holds `refreshJobRef`; it releases the slot, reads the player and posts the info.
        val refreshTaskRef = Ref.ObjectRef<Runnable>()
        // The Ref is created before the runnable, so the runnable can hold a reference to itself
        // and compare it with refreshJobRef.
        refreshTaskRef.element = MultiActionRunnable(this, refreshTaskRef, 3)
        val refreshTask: Runnable = refreshTaskRef.element
        // Succeeds only when no refresh is pending; a call that loses the race is skipped, and the
        // pending task is expected to read the latest player state.
        if (refreshJobRef.compareAndSet(null, refreshTask)) {
            if (isSuppressPlaybackPage() && isPausePlayOnEnterBackground) {
                // 播放被压制时，不再刷新，直接清空播放信息
                refreshJobRef.compareAndSet(refreshTask, null)
                playbackInfoLive.setOrPostValue(null)
                return
            }
            // The task runs on queueWorkScope, off the caller's thread; the slot stays taken until
            // the task frees it.
            queueWorkScope.launch {
                refreshTask.run()
            }
        } else {
            GLog.d(TAG) { "[updatePlaybackInfo] refresh task exists, skip" }
        }
    }

    /**
     * Skips scheduling while the player is seeking or invalid. Otherwise it removes any pending
     * callback and posts a new one, so that at most one refresh is queued per frame.
     */
    internal fun doScheduleRefreshPlaybackInfo() {
        val curPhotoPlaybackControl = playbackControlManager.curPhotoPlaybackControl

        if (curPhotoPlaybackControl.isPlayerSeeking) {
            GLog.d(TAG, "[doScheduleRefreshPlaybackInfo] not schedule when player Seeking")
            return
        }

        if (curPhotoPlaybackControl.isInvalidPlayer) {
            GLog.d(TAG, "[doScheduleRefreshPlaybackInfo] not schedule, not a valid player")
            return
        }
        choreographer.removeFrameCallback(frameCallback)
        choreographer.postFrameCallback(frameCallback)
    }

    /**
     * 取消下一帧的播放信息刷新
     */
    private fun doCancelScheduleRefreshPlaybackInfo() {
        // Removes a frame refresh that has not run yet; if none is pending, this has no effect.
        choreographer.removeFrameCallback(frameCallback)
    }

    /**
     * Forwards errors to the view model, tracks info and error events, and handles playback
     * completion. It uses the controller hashCode as the tracker token.
     */
    private class InternalPlayerEventListener(
        private val viewModel: PhotoViewModel,
    ) : AVController.OnEventListener {

        /**
         * Assigned through apply when playbackControlManager is built; while it is null, errors
         * are only tracked.
         */
        var mErrorCallback: ((avController: AVController, what: Int, extra: Int, details: String) -> Unit)? = null

        /**
         * Resolved on every access, so each event uses the tracker the page has at that moment.
         */
        private val tracker: IVideoPlayProductTracker
            get() = viewModel.track

        override fun onError(avController: AVController, what: Int, extra: Int, details: String) {
            mErrorCallback?.invoke(avController, what, extra, details)
            // The weak player reference holds null when the controller is not an AVPlayer.
            tracker.trackPlayBackEvent(
                playerToken = avController.hashCode(),
                action = "ACTION_ERROR",
                info = AVPlayer.errorCodeToString(what),
                playerModel = WeakReference(avController as? AVPlayer),
                extraConsumer = ErrorEventTracking(extra, details)
            )
        }

        override fun onInfo(avController: AVController, what: Int, extra: Int, details: String) {
            // 开始渲染的 info 码
            if (what == -16777214) {
                // This render event is tracked in addition to the ACTION_INFO event below.
                tracker.trackPlayBackEvent(playerToken = avController.hashCode(), action = "ACTION_RENDER")
            }
            // Every info code, including the render one, is tracked as an ACTION_INFO event.
            tracker.trackPlayBackEvent(
                playerToken = avController.hashCode(),
                action = "ACTION_INFO",
                info = AVPlayer.infoCodeToString(what),
                extraConsumer = InfoEventTracking(extra, details)
            )
        }

        override fun onPlaybackStateChanged(avController: AVController, state: AVController.PlaybackState) {
            // 非横线样式下播放完成时，seek到0位置
            when (state) {
                AVController.PlaybackState.COMPLETED -> {
                    // Reads the style from the page's playback view model; in thumb-line mode the
                    // position stays at the end.
                    if (viewModel.playback.playbackUiStyle.value != PlaybackUiStyle.THUMB_LINE) {
                        avController.seekTo(0L)
                    }
                    // The finish event is tracked in every style.
                    tracker.trackPlayBackEvent(
                        playerToken = avController.hashCode(),
                        action = "ACTION_FINISH",
                        info = "normal_complete"
                    )
                }
                else -> {
                    // Ignore.
                }
            }
        }
    }

    /**
     * Chosen by updatePlaybackUiStyle and checked on playback completion to decide whether to
     * rewind.
     */
    enum class PlaybackUiStyle {
        THUMB_LINE, // 播放横线
        THUMBNAIL_SEEKBAR, // 带缩略图预览的进度条
        DEFAULT_SEEKBAR // 默认进度条
    }

    companion object {
        private const val TAG = "PhotoPlaybackViewModel"

        @Deprecated("Deprecated")
        const val PHOTO_PAGE_AUDIO_CONTROLLER_NAME = "photo_page_audio_controller"

        @Deprecated("Deprecated")
        @JvmField
        val UNDEFINED_AUDIO_CONTROLLER_NAME = "undefined_audio_controller"

        internal val EMPTY_SLICE_RETRIEVER: ISliceRetriever = ISliceRetriever.EmptySliceRetriever
    }
}
