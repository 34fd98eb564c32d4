/*
 * Connects the cast page's player controls to observable playback state and to the shared
 * cast-page audio volume controller. Player callbacks come in through InternalPlayerEventListener
 * and are mapped into playbackStateData. The control manager asks for playback-info refreshes
 * through IPlaybackInfoChangedListener, which either posts a Choreographer frame callback or
 * launches an update task in queueWorkScope. Only one update task can be pending at a time,
 * guarded by pendingUpdateTask. UI commands go either to
 * playbackControlManager.curPhotoPlaybackControl or to the audio controller. onStart and onStop
 * register and unregister the audio listener in matching pairs.
 */
package com.oplus.gallery.cast_page.viewmodel.playbackcontrol

import android.view.Choreographer
import androidx.annotation.MainThread
import androidx.annotation.UiThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.oplus.aiunit.vision.DeferredTaskRunnable
import com.oplus.aiunit.vision.FrameCallbackDispatcher
import com.oplus.gallery.business_lib.helper.VideoAutoPlayHelper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.cast_page.viewmodel.CastSubViewModel
import com.oplus.gallery.cast_page.viewmodel.PresentationContentViewModel
import com.oplus.gallery.common.playbackcontrol.IPlaybackInfoChangedListener
import com.oplus.gallery.common.playbackcontrol.PlaybackRequest
import com.oplus.gallery.common.playbackcontrol.PlaybackState
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.setOrPostValue
import com.oplus.gallery.framework.abilities.hardware.IHardwareAbility
import com.oplus.gallery.framework.abilities.hardware.audio.IAudioVolume
import com.oplus.gallery.framework.abilities.hardware.audio.IAudioVolumeController
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.codec.player.AVController
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import java.util.concurrent.atomic.AtomicReference

private const val TAG = "PresentationPlaybackViewModel"

/**
 * mediaItemGetter maps an index to a MediaItem and may return null. queueWorkScope is the scope in
 * which each playback-info update task is launched.
 */
class PresentationPlaybackViewModel(
    override val pageViewModel: PresentationContentViewModel,
    internal val mediaItemGetter: (Int) -> MediaItem?,
    workerSession: PrioritySession,
    private val queueWorkScope: CoroutineScope
) : CastSubViewModel(pageViewModel) {

    private companion object {

        /**
         * 投屏页音频控制器的名称。
         */
        const val CAST_PAGE_AUDIO_CONTROLLER_NAME: String = "cast_page_audio_controller"

        const val UNDEFINED_AUDIO_CONTROLLER_NAME: String = "undefined_audio_controller"
    }

    /**
     * Starts as null. togglePlay treats a null value as not playing, and toggleMute treats it as
     * not muted.
     */
    internal val playbackInfoData = MutableLiveData<PlaybackInfo?>(null)

    private val playbackStateData = MutableLiveData<PlaybackState?>(null)

    /**
     * launchUpdatePlaybackInfoTask only queues a task when this holds null, so requests made while
     * a task is pending are dropped instead of stacked.
     */
    internal val pendingUpdateTask = AtomicReference<Runnable?>()

    /**
     * The value -1 means no pending seek. For example, 5000 with a known duration of 8000 seeks to
     * 5000, while 9000 is logged and discarded.
     */
    var pendingPlaybackPosition: Long = -1L

    /**
     * 播放器回调。
     *
     * 用于在播放器和界面之间同步播放状态。
     */
    inner class InternalPlayerEventListener(viewModel: PresentationContentViewModel) : AVController.OnEventListener {

        /**
         * STARTED becomes PLAYING and STOPPED becomes STOP, and the other listed states keep their
         * names. Any other player state is only logged and leaves playbackStateData unchanged.
         */
        override fun onPlaybackStateChanged(avController: AVController, state: AVController.PlaybackState) {
            when (state) {
                AVController.PlaybackState.PREPARED -> {
                    playbackStateData.setOrPostValue(PlaybackState.PREPARED)
                }

                AVController.PlaybackState.STARTED -> {
                    playbackStateData.setOrPostValue(PlaybackState.PLAYING)
                }

                AVController.PlaybackState.PAUSED -> {
                    playbackStateData.setOrPostValue(PlaybackState.PAUSED)
                }

                AVController.PlaybackState.STOPPED -> {
                    playbackStateData.setOrPostValue(PlaybackState.STOP)
                }

                AVController.PlaybackState.COMPLETED -> {
                    playbackStateData.setOrPostValue(PlaybackState.COMPLETED)
                }

                else -> GLog.d(
                    TAG,
                    "onPlaybackStateChanged, ignore playbackState: $state"
                )
            }
        }

        /**
         * Player errors leave the playback state untouched.
         */
        override fun onError(avController: AVController, code: Int, extra: Int, details: String) {
        }

        override fun onInfo(avController: AVController, code: Int, extra: Int, details: String) {
        }
    }

    /**
     * Choreographer.getInstance() is bound to the calling thread's Looper, so this view model must
     * be constructed on a thread that has one.
     */
    private val choreographer = Choreographer.getInstance()

    /**
     * Posted by doScheduleRefreshPlaybackInfo and removed by both cancel paths. It is declared
     * before playbackControlManager, which captures it.
     */
    private val frameCallback = FrameCallbackDispatcher(this, 1)

    /**
     * 统一进行播放控制。
     */
    internal val playbackControlManager = PresentationPlaybackControlManager(
        this.getAudioVolumeController(),
        InternalPlayerEventListener(pageViewModel),
        object : IPlaybackInfoChangedListener {
            // Removes the queued frame refresh directly, with no seeking or validity checks.
            override fun onCancelScheduleRefreshPlaybackInfo() {
                choreographer.removeFrameCallback(frameCallback)
            }

            // Goes through the seeking and invalid-player checks before posting.
            override fun onScheduleRefreshPlaybackInfo() {
                doScheduleRefreshPlaybackInfo()
            }

            // Coalesced with any update task that is already pending.
            override fun onUpdatePlaybackInfo() {
                launchUpdatePlaybackInfoTask()
            }
        }
    )

    /**
     * The position is read before switching, so the new control resumes where the old one stood.
     * For example, 12000 ms stays 12000 ms across the switch.
     */
    override fun onBind() {
        val position: Long = playbackControlManager.curPhotoPlaybackControl.currentPosition

        // 切换前先设置为暂停
        playbackControlManager.curPhotoPlaybackControl.changePlayerState(PlaybackState.PAUSED, null)

        // The old control is paused first, so two controls never play at the same time during the
        // switch.
        playbackControlManager.switchPlaybackControl()

        // 切换后与之前的播放位置对齐
        playbackControlManager.curPhotoPlaybackControl.seekTo(position)

        playbackControlManager.curPhotoPlaybackControl.changePlayerState(PlaybackState.PLAYING, null)

        // Audio focus is requested only while the focus diff has a non-null new item, and it is
        // released otherwise.
        pageViewModel.focusSlotViewDataDiff.observeForever { isFocus -> changeAudioFocusRequestState(isFocus?.newItem != null) }
        // Each playback-info change retries the pending seek, because it can only run once a
        // duration is known.
        playbackInfo.observeForever { seekToPendingPositionIfNeeded() }
    }

    override fun onStart() {
        super.onStart()
        // Mirrored exactly in onStop, so the listener and watcher are active only between start
        // and stop.
        this.getAudioVolumeController()?.let { controller ->
            controller.addAudioStateChangeListener(this.audioStateChangedListener)
            controller.enableAudioWatcher()
        }
    }

    override fun onStop() {
        super.onStop()
        this.getAudioVolumeController()?.let { controller ->
            controller.removeAudioStateChangedListener(this.audioStateChangedListener)
            controller.disableAudioWatcher()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Called with no argument, so the default null is passed to the manager.
        clearCurrentPlayer()
    }

    /**
     * 清除当前的 player，必须在主线程调用
     *
     * @param avController 需要清除的 player
     */
    @MainThread
    internal fun clearCurrentPlayer(avController: AVController? = null) {
        playbackControlManager.clearCurrentPlayer(avController)
        // Refreshes playback info so observers see the player change.
        launchUpdatePlaybackInfoTask()
    }

    /**
     * 切换当前播放器，必须在主线程调用
     */
    @MainThread
    internal fun changeCurrentPlayer(avController: AVController) {
        playbackControlManager.changeCurrentPlayer(avController)
        launchUpdatePlaybackInfoTask()
    }

    // region input interface

    /**
     * 记录播放位置。
     */
    @MainThread
    internal fun recordPosition(position: Long? = null) {
        GLog.d(TAG, "[recordPosition] position=$position")
        playbackControlManager.recordPosition(position)
    }

    /**
     * 改变播放状态。
     */
    @UiThread
    fun play() {
        playbackControlManager.curPhotoPlaybackControl.changePlayerState(PlaybackState.PLAYING, PlaybackRequest.PLAY)
    }

    /**
     * 改变暂停状态。
     */
    @UiThread
    fun pause() {
        playbackControlManager.curPhotoPlaybackControl.changePlayerState(PlaybackState.PAUSED, PlaybackRequest.PAUSE)
    }

    /**
     * 切换播放状态。
     */
    @UiThread
    fun togglePlay() {
        val isPlaying: Boolean = playbackInfo.value?.isPlaying == true
        if (isPlaying) {
            pause()
        } else {
            play()
        }
    }

    /**
     * 按进度比例跳转播放位置。
     */
    @UiThread
    fun seek(fraction: Double) {
        // The fraction is clamped before scaling. With a duration of 8000, 0.25 gives 2000 and 1.5
        // gives 8000.
        val target: Long = (fraction.coerceIn(0.0, 1.0) * playbackControlManager.curPhotoPlaybackControl.duration).toLong()
        playbackControlManager.curPhotoPlaybackControl.seekTo(target)
    }

    @UiThread
    fun seek(position: Long) {
        // With a duration of 8000, -100 becomes 0 and 9000 becomes 8000.
        val target = position.coerceIn(0L, playbackControlManager.curPhotoPlaybackControl.duration)
        playbackControlManager.curPhotoPlaybackControl.seekTo(target)
    }

    // endregion

    // region audio

    private fun getAudioVolumeController(): IAudioVolumeController? {
        // Returns null when the context is not a GalleryApplication or when the hardware ability
        // or its volume is missing. The ability is only used inside use, and each call looks the
        // controller up again.
        return (pageViewModel.context as? GalleryApplication)?.let { app ->
            app.getAppAbility(IHardwareAbility::class.java)?.use abilityUse@{ ability ->

                val volumeAbility: IAudioVolume = ability.volume ?: return@abilityUse null

                // The controller is created under the same name if it does not exist yet. Its
                // second argument comes from VideoAutoPlayHelper.isVideoAutoPlay().
                return@abilityUse volumeAbility.getAudioVolumeController(CAST_PAGE_AUDIO_CONTROLLER_NAME)
                // 不存在时创建
                    ?: volumeAbility.createAudioVolumeController(
                        CAST_PAGE_AUDIO_CONTROLLER_NAME,
                        VideoAutoPlayHelper.isVideoAutoPlay()
                    )
            }
        }
    }

    /**
     * Silently does nothing when no audio controller is available.
     */
    internal fun changeAudioFocusRequestState(isFocus: Boolean) {
        this.getAudioVolumeController()?.needRequestAudioFocus(isFocus)
    }

    private val audioStateChangedListener = object : IAudioVolumeController.AudioStateChangedListener {
        override fun onStateChanged(state: IAudioVolumeController.AudioState, audioMode: IAudioVolumeController.AudioMode) {
            // Only AUDIO_STATE_MUTE counts as muted. The audio mode is ignored, and the mute flag
            // is applied to the current control on Dispatchers.UI.immediate.
            val isMute: Boolean = state == IAudioVolumeController.AudioState.AUDIO_STATE_MUTE
            GLog.d(TAG, "playerAudioStateChangeListener onStateChanged isMute=$isMute")
            launch(Dispatchers.UI.immediate) {
                playbackControlManager.curPhotoPlaybackControl.isMute = isMute
            }
        }

        // Losing focus pauses playback, while regaining focus does not resume it.
        override fun onAudioFocusChanged(hasFocus: Boolean) {
            if (!hasFocus) {
                launch(Dispatchers.UI.immediate) {
                    pause()
                }
            }
        }

        override fun onAudioModeChanged(audioMode: IAudioVolumeController.AudioMode) {
            // no-op
        }

        override fun onMutedFromVolumeChangedAction() {
            // no-op
        }

        override fun onUnmutedFromVolumeChangedAction() {
            // no-op
        }
    }

    internal fun notifyAudioStateChanged(isMuted: Boolean) {
        // Returns early when no controller exists, so the mute request is lost.
        val controller: IAudioVolumeController = this.getAudioVolumeController() ?: return
        if (isMuted) {
            controller.mute()
        } else {
            controller.unmute()
        }
    }

    /**
     * 处理窗口焦点变化
     */
    @UiThread
    fun notifyWindowFocusChanged(hasWindowFocus: Boolean) {
        playbackControlManager.curPhotoPlaybackControl.notifyWindowFocusChanged(hasWindowFocus)
    }

    @UiThread
    fun toggleMute() {
        // A null value or an unknown mute state leads to mute().
        when (playbackInfoData.value?.isMuted == true) {
            true -> unmute()
            else -> mute()
        }
    }

    @UiThread
    fun mute() {
        this.getAudioVolumeController()?.mute()
    }

    @UiThread
    fun unmute() {
        this.getAudioVolumeController()?.unmute()
    }

    // endregion

    // region output interface

    val playbackInfo: LiveData<PlaybackInfo?>
        get() = playbackInfoData

    val playbackState: LiveData<PlaybackState?>
        get() = playbackStateData

    /** Drops the refresh queued for the next frame. */
    internal fun cancelScheduleRefreshPlaybackInfo() = choreographer.removeFrameCallback(frameCallback)

    /** Refreshes the playback info now and queues the refresh of the next frame. */
    internal fun scheduleRefreshPlaybackInfo() {
        launchUpdatePlaybackInfoTask()
        doScheduleRefreshPlaybackInfo()
    }

    /**
     * The check runs against the current control at call time. Removing before posting keeps at
     * most one pending frame callback, so repeated schedules within a frame do not stack.
     */
    private fun doScheduleRefreshPlaybackInfo() {
        // not refresh when seeking or not a valid player
        val current = playbackControlManager.curPhotoPlaybackControl
        if (current.isPlayerSeeking) {
            GLog.d(TAG, "[doScheduleRefreshPlaybackInfo] not schedule when player Seeking")
            return
        } else if (current.isInvalidPlayer) {
            GLog.d(TAG, "[doScheduleRefreshPlaybackInfo] not schedule, not a valid player")
            return
        }
        // Choreographer would otherwise run the callback once for each post.
        choreographer.removeFrameCallback(frameCallback)
        choreographer.postFrameCallback(frameCallback)
    }

    /**
     * 播放信息中有有效时长后，跳转到待定的播放位置。
     */
    internal fun seekToPendingPositionIfNeeded() {
        val position: Long = pendingPlaybackPosition
        // A negative value means nothing is pending, and without playback info or a positive
        // duration the seek waits for a later call.
        if (position < 0L) return
        val info: PlaybackInfo = playbackInfoData.value ?: return
        if (info.duration <= 0L) return
        // The pending value is cleared before the range check, so an out-of-range position is
        // dropped instead of retried.
        pendingPlaybackPosition = -1L
        if (position in 0L..info.duration) {
            playbackControlManager.curPhotoPlaybackControl.seekTo(position)
        } else {
            GLog.e(TAG) { "[seekToPendingPositionIfNeeded] invalid position=$position, duration=${info.duration}" }
        }
    }

    private fun launchUpdatePlaybackInfoTask() {
        // The reference is filled after construction so the task can receive a handle to itself
        // before it runs.
        val taskRef = Ref.ObjectRef<Runnable>()
        val updateTask: DeferredTaskRunnable = DeferredTaskRunnable(this, taskRef, 9)
        taskRef.element = updateTask
        // compareAndSet is atomic, so when callers race, exactly one task is launched and the
        // others log and return.
        if (this.pendingUpdateTask.compareAndSet(null, updateTask)) {
            queueWorkScope.launch {
                taskRef.element.run()
            }
            return
        }
        GLog.d(TAG) { "[launchUpdatePlaybackInfoTask] task exists, skip" }
    }

    // endregion
}
