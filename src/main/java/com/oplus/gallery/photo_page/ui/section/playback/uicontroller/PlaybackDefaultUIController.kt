/*
 * Drives the default playback controls: the play/pause button, the mute button, a progress seek
 * bar and two time labels. The bind methods attach listeners that send user taps and drags to
 * playbackControl, and the onUpdate callbacks push playback state back into the views, swapping
 * drawables and talkback strings. onCreateViewHolder registers a forever observer on the online
 * player's network state, and onUnbindViewHolder removes it, so the two calls must come in pairs.
 * That observer hides the controls when an online video pauses for network reasons, and
 * onUpdatePlaybackInfo shows them again once it plays.
 */
package com.oplus.gallery.photo_page.ui.section.playback.uicontroller

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Observer
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.oplus.gallery.foundation.ui.helper.enablePressFeedback
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.section.playback.PhotoPlaybackSection
import com.oplus.gallery.photo_page.ui.section.playback.overlay.PlaybackOnlineVideoChecker
import com.oplus.gallery.photo_page.viewmodel.cloudsync.PlayerStateOnNetwork
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PlaybackInfo
import com.oplus.gallery.photo_page.widget.seekbar.ISeekBar

open class PlaybackDefaultUIController : PlaybackBaseUIController<PlaybackDefaultUIController.PlaybackDefaultViewHolder>() {

    companion object {
        private const val TAG = "PlaybackDefaultUIController"
    }

    override val layoutId: Int = R.layout.photo_section_playback_normal

    /**
     * Each step is an open method, so a subclass can replace one part of the binding without
     * touching the others.
     */
    override fun onBindViewHolder(playbackVH: PlaybackDefaultViewHolder) {
        onBindPlaybackProgress(playbackVH)
        onBindPlaybackSoundBtn(playbackVH)
        onBindPlaybackPlayBtn(playbackVH)
    }

    /**
     * Assigned from outside; while it is null, the observer skips its clear() calls.
     */
    var onlineVideoChecker: PlaybackOnlineVideoChecker? = null

    /**
     * Loaded once on first access from the playback root's context; if first read before a view
     * holder exists, lazy caches the null and the drawable stays null.
     */
    private val playDrawable: Drawable? by lazy {
        playbackContext?.let { AppCompatResources.getDrawable(it, R.drawable.photopage_playback_play_start_selector) }
    }

    private val pauseDrawable: Drawable? by lazy {
        playbackContext?.let { AppCompatResources.getDrawable(it, R.drawable.photopage_playback_play_pause_selector) }
    }

    private val soundOnDrawable: Drawable? by lazy {
        playbackContext?.let { AppCompatResources.getDrawable(it, R.drawable.photopage_playback_sound_on_selector) }
    }

    private val soundOffDrawable: Drawable? by lazy {
        playbackContext?.let { AppCompatResources.getDrawable(it, R.drawable.photopage_playback_sound_off_selector) }
    }

    /**
     * The description names the action a tap performs, which is toggleMute: when muted it shows
     * the sound-off icon but reads "sound on".
     */
    override fun onUpdateMutingStatus(playbackVH: PlaybackDefaultViewHolder, muted: Boolean) {
        val soundDrawable: Drawable?
        val tipsResId: Int
        if (muted) {
            soundDrawable = soundOffDrawable
            tipsResId = R.string.photopage_playback_talkback_sound_on
        } else {
            soundDrawable = soundOnDrawable
            tipsResId = R.string.photopage_playback_talkback_sound_off
        }
        playbackVH.ivPlaybackSoundBtn.setImageDrawable(soundDrawable)
        playbackVH.ivPlaybackSoundBtn.contentDescription = playbackVH.container.resources.getString(tipsResId)
    }

    /**
     * Same pattern as muting: while playing, the pause icon and pause description are shown,
     * because a tap will pause.
     */
    override fun onUpdatePlayingStatus(playbackVH: PlaybackDefaultViewHolder, playing: Boolean) {
        val playDrawable: Drawable?
        val tipsResId: Int
        if (playing) {
            playDrawable = pauseDrawable
            tipsResId = R.string.photopage_playback_talkback_pause
        } else {
            playDrawable = this.playDrawable
            tipsResId = R.string.photopage_playback_talkback_play
        }
        playbackVH.ivPlaybackPlayBtn.setImageDrawable(playDrawable)
        playbackVH.ivPlaybackPlayBtn.contentDescription = playbackVH.container.resources.getString(tipsResId)
    }

    /**
     * progress is a fraction of the bar's range; with the 0..10000 range set in
     * onBindPlaybackProgress, 0.25 gives 0.25 * 10000 + 0 = 2500, and toInt truncates any
     * remainder.
     */
    override fun onUpdateProgressStatus(playbackVH: PlaybackDefaultViewHolder, progress: Double) {
        with(ISeekBar) {
            val progressBgWidth = playbackVH.sbPlaybackProgress.getMax() - playbackVH.sbPlaybackProgress.getMin()
            val progressOffset = progressBgWidth * progress + playbackVH.sbPlaybackProgress.getMin()
            playbackVH.sbPlaybackProgress.setProgress(progressOffset.toInt())
        }
    }

    override fun onUpdateTimeTipsStatus(
        playbackVH: PlaybackDefaultViewHolder,
        playbackTimeMsg: PlaybackTimeMsg
    ) {
        val (progressTimeStr, durationTimeStr) = playbackTimeMsg
        val curProgressStr = playbackVH.tvNormalPlaybackProgress.text
        // Text is only reassigned when it differs, which skips redundant setText calls on each
        // progress tick that repeats the same string.
        if (progressTimeStr != curProgressStr) {
            playbackVH.tvNormalPlaybackProgress.text = progressTimeStr
        }
        val curDurationStr = playbackVH.tvNormalPlaybackDuration.text
        if (durationTimeStr != curDurationStr) {
            playbackVH.tvNormalPlaybackDuration.text = durationTimeStr
        }
    }

    override fun onUpdatePlaybackInfo(
        playbackVH: PlaybackDefaultViewHolder,
        playbackInfo: PlaybackInfo?,
        lastPlaybackInfo: PlaybackInfo?
    ) {
        // Acts only on non-null info that changed from the last one, and it only ever shows the
        // controls; hiding is done by the network observer.
        if (playbackInfo != null && playbackInfo.isPlayInfoChanged(lastPlaybackInfo)) {
            // Shows the controls again after the observer hid them, once an online-playable video
            // is playing.
            if (playbackInfo.isPlaying && viewModel.onlinePlayer.isOnlinePlayableVideo()) {
                setPlayUIVisible(true)
            }
        }
    }

    override fun onPlaybackFeatureChanged(
        playbackVH: PlaybackDefaultViewHolder,
        playbackFeature: PhotoPlaybackSection.PlaybackFeature
    ) {
        // Each feature type enables or disables only its own button; other feature types are
        // ignored.
        if (playbackFeature is PhotoPlaybackSection.PlaybackFeature.MutableFeature) {
            playbackVH.ivPlaybackSoundBtn.isEnabled = playbackFeature.isEnabled
        } else if (playbackFeature is PhotoPlaybackSection.PlaybackFeature.PlayableFeature) {
            playbackVH.ivPlaybackPlayBtn.isEnabled = playbackFeature.isEnabled
        }
    }

    /**
     * The helper is created with the constant 1, and enablePressFeedback attaches it, passing
     * along the optional extra touch listener.
     */
    fun setupPressFeedback(view: View, listener: View.OnTouchListener? = null) {
        val helper = COUIPressFeedbackHelper(view, 1)
        helper.enablePressFeedback(view, listener)
    }


    /**
     * observeForever has no lifecycle owner, so this registration lasts until onUnbindViewHolder
     * removes it.
     */
    override fun onCreateViewHolder(container: ViewGroup, playbackRoot: View): PlaybackDefaultViewHolder {
        viewModel.onlinePlayer.playerStateOnNetworkForOnlineVideo.observeForever(playerStateOnlineVideoObserver)
        return PlaybackDefaultViewHolder(container, playbackRoot)
    }

    override fun onUnbindViewHolder() {
        super.onUnbindViewHolder()
        viewModel.onlinePlayer.playerStateOnNetworkForOnlineVideo.removeObserver(playerStateOnlineVideoObserver)
    }

    /**
     * togglePlay runs only for taps that the touch listener lets through as a normal ACTION_UP.
     */
    open fun onBindPlaybackPlayBtn(playbackVH: PlaybackDefaultViewHolder) {
        setupPressFeedback(
            playbackVH.ivPlaybackPlayBtn,
            PlayControlFloatWindowCompatibilityTouchListener(playbackControl)
        )
        playbackVH.ivPlaybackPlayBtn.setOnClickListener {
            playbackControl.togglePlay()
        }
    }

    /**
     * The range 0..10000 sets the seek resolution to 1/10000 of the duration;
     * onUpdateProgressStatus and the seek listener both convert using this same min and max.
     */
    open fun onBindPlaybackProgress(playbackVH: PlaybackDefaultViewHolder) {
        with(ISeekBar) {
            playbackVH.sbPlaybackProgress.setMin(0)
            playbackVH.sbPlaybackProgress.setMax(10_000)
        }
        playbackVH.sbPlaybackProgress.onSeekBarChangeListener = OnPlaybackSeekBarChangeListener(playbackControl)
    }

    /**
     * Switches the whole root between VISIBLE and GONE; it does nothing while no view holder is
     * bound.
     */
    fun setPlayUIVisible(isVisible: Boolean) {
        GLog.d(TAG) { "[setPlayUIVisible] isVisible=$isVisible" }
        playbackVH?.playbackRoot?.also { root ->
            root.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * The sound button gets press feedback with no extra touch listener, so every click toggles
     * mute.
     */
    open fun onBindPlaybackSoundBtn(playbackVH: PlaybackDefaultViewHolder) {
        setupPressFeedback(playbackVH.ivPlaybackSoundBtn)
        playbackVH.ivPlaybackSoundBtn.setOnClickListener {
            playbackControl.toggleMute()
        }
    }

    /**
     * Lazy, so the same Observer instance is passed to observeForever and to removeObserver;
     * removal matches by instance.
     */
    private val playerStateOnlineVideoObserver by lazy {
        Observer<PlayerStateOnNetwork> { playUIState ->
            GLog.d("PlaybackDefaultUIController") { "[playerStateOnlineVideoObserver] playUIState=$playUIState" }
            // A pause on mobile data hides the controls and keeps the checker. A pause with no
            // network hides them and clears the checker. Any other state only clears the checker
            // and leaves visibility as it is.
            when (playUIState) {
                PlayerStateOnNetwork.PAUSED_ON_MOBILE -> setPlayUIVisible(false)
                PlayerStateOnNetwork.PAUSED_ON_NO_NETWORK -> {
                    setPlayUIVisible(false)
                    onlineVideoChecker?.clear()
                }

                else -> onlineVideoChecker?.clear()
            }
        }
    }

    /**
     * Null whenever no view holder exists; the lazy drawables read their context from here.
     */
    val playbackContext: Context?
        get() = playbackVH?.playbackRoot?.context

    // Cancels the click when the playing state changed between touch down and touch up
    class PlayControlFloatWindowCompatibilityTouchListener(
        private val playbackControl: PhotoPlaybackSection.IPlaybackControl
    ) : View.OnTouchListener {
        /**
         * The playing state captured at ACTION_DOWN, compared against the state at ACTION_UP.
         */
        private var wasPlayingOnDown = false

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Missing playback info counts as not playing, both here and at ACTION_UP.
                    wasPlayingOnDown = playbackControl.getPlaybackInfo()?.isPlaying ?: false
                    v.onTouchEvent(event)
                }

                MotionEvent.ACTION_UP -> {
                    // If the state is unchanged, the UP is delivered normally, so the view can
                    // fire its click.
                    if (wasPlayingOnDown == (playbackControl.getPlaybackInfo()?.isPlaying ?: false)) {
                        v.onTouchEvent(event)
                    } else {
                        GLog.d(TAG) { "[onTouch] ignore, playing status changed in click duration" }
                        // Otherwise a synthetic ACTION_CANCEL with the original timings is sent
                        // instead, so the view drops its pressed state without performing a click.
                        val cancelEvent = MotionEvent.obtain(
                            event.downTime, event.eventTime,
                            MotionEvent.ACTION_CANCEL, 0f, 0f, event.metaState
                        )
                        val handled = v.onTouchEvent(cancelEvent)
                        // Only the event obtained here is recycled; the incoming event still
                        // belongs to the caller.
                        cancelEvent.recycle()
                        handled
                    }
                }

                else -> {
                    // All other actions, such as move or cancel, pass through unchanged.
                    v.onTouchEvent(event)
                }
            }
        }
    }

    /**
     * Views are looked up by id from playbackRoot on first access, and each is open for subclasses
     * to override.
     */
    open class PlaybackDefaultViewHolder(
        container: ViewGroup,
        playbackRoot: View
    ) : PlaybackViewHolder(container, playbackRoot) {

        open val ivPlaybackPlayBtn: ImageView by lazy { playbackRoot.findViewById(R.id.btn_playback_play) }

        open val ivPlaybackSoundBtn: ImageView by lazy { playbackRoot.findViewById(R.id.btn_playback_sound) }

        open val sbPlaybackProgress: ISeekBar by lazy {
            // The cast throws ClassCastException if the view with this id does not implement
            // ISeekBar.
            playbackRoot.findViewById<View>(R.id.sb_playback_progress) as ISeekBar
        }

        open val tvNormalPlaybackProgress: TextView by lazy { playbackRoot.findViewById(R.id.tv_normal_playback_progress) }

        open val tvNormalPlaybackDuration: TextView by lazy { playbackRoot.findViewById(R.id.tv_normal_playback_duration) }

    }

    /**
     * Turns seek bar callbacks into SeekEvents: StartSeek, then one Seek per user change, then
     * EndSeek.
     */
    open class OnPlaybackSeekBarChangeListener(
        private val playbackControl: PhotoPlaybackSection.IPlaybackControl
    ) : ISeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: ISeekBar, progress: Int, fromUser: Boolean) {
            // Only changes made by the user become seeks, so progress updates that do not come
            // from the user are not sent back to playback.
            if (fromUser) {
                with(ISeekBar) {
                    playbackControl.seek(
                        PhotoPlaybackSection.SeekEvent.Seek(
                            (progress - seekBar.getMin()) / (seekBar.getMax() - seekBar.getMin().toDouble())
                        )
                    )
                }
            }
        }

        override fun onStartTrackingTouch(seekBar: ISeekBar) {
            playbackControl.seek(PhotoPlaybackSection.SeekEvent.StartSeek)
        }

        override fun onStopTrackingTouch(seekBar: ISeekBar) {
            playbackControl.seek(PhotoPlaybackSection.SeekEvent.EndSeek)
        }
    }

}
