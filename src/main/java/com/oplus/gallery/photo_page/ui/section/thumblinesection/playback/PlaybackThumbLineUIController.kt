/*
 * Adapts the default playback controls to the thumb-line layout. It inflates its own layout and
 * creates a view holder whose progress bar is the ISeekBar passed to the controller. It then wires
 * the play button's press feedback, tap handling and accessibility text. The play callbacks rely
 * on onCreateViewHolder returning that holder type, and they log a warning and return for any
 * other holder. Mute status uses only views on the base holder, so it works with any holder.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.playback

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.section.playback.uicontroller.PlaybackDefaultUIController
import com.oplus.gallery.photo_page.widget.seekbar.ISeekBar

internal class PlaybackThumbLineUIController(private val seekBar: ISeekBar) : PlaybackDefaultUIController() {

    override val layoutId: Int = R.layout.photo_section_playback_thumbline

    override fun onCreateViewHolder(
        container: ViewGroup,
        playbackRoot: View
    ): PlaybackThumbLineViewHolder {
        return PlaybackThumbLineViewHolder(container, playbackRoot, seekBar)
    }

    override fun onBindPlaybackPlayBtn(playbackVH: PlaybackDefaultViewHolder) {
        // The default binding runs before the thumb-line handlers below are attached.
        super.onBindPlaybackPlayBtn(playbackVH)
        if (playbackVH !is PlaybackThumbLineViewHolder) {
            GLog.w(TAG) {
                "[onBindPlaybackPlayBtn] ignore, not PlaybackThumbLineViewHolder, check onCreateViewHolder returns"
            }
            return
        }
        setupPressFeedback(
            playbackVH.llPlaybackPlayBtn,
            PlayControlFloatWindowCompatibilityTouchListener(playbackControl),
        )
        // A tap anywhere on the LinearLayout toggles play and pause through playbackControl.
        playbackVH.llPlaybackPlayBtn.setOnClickListener {
            playbackControl.togglePlay()
        }
    }

    override fun onUpdatePlayingStatus(
        playbackVH: PlaybackDefaultViewHolder,
        isPlaying: Boolean
    ) {
        if (playbackVH !is PlaybackThumbLineViewHolder) {
            GLog.w(TAG) { "[onUpdatePlayingStatus] ignore, not PlaybackThumbLineViewHolder, check onCreateViewHolder returns" }
            return
        }
        // The description names the action a tap will perform: "pause" while playing, "play"
        // otherwise. The same text is set on both the container and the icon.
        val stringRes = when {
            isPlaying -> R.string.photopage_playback_talkback_pause
            else -> R.string.photopage_playback_talkback_play
        }
        val text = playbackVH.container.resources.getString(stringRes)
        playbackVH.llPlaybackPlayBtn.contentDescription = text
        playbackVH.ivPlaybackPlayIcon.contentDescription = text
        // The container's selected state mirrors isPlaying.
        playbackVH.llPlaybackPlayBtn.isSelected = isPlaying
    }

    override fun onUpdateMutingStatus(playbackVH: PlaybackDefaultViewHolder, isMuting: Boolean) {
        // Muting picks the sound_on string and sets the button selected. Unmuted picks sound_off
        // and clears the selection.
        val stringRes = when {
            isMuting -> R.string.photopage_playback_talkback_sound_on
            else -> R.string.photopage_playback_talkback_sound_off
        }
        playbackVH.ivPlaybackSoundBtn.contentDescription =
            playbackVH.container.resources.getString(stringRes)
        playbackVH.ivPlaybackSoundBtn.isSelected = isMuting
    }

    open class PlaybackThumbLineViewHolder(
        container: ViewGroup,
        playbackRoot: View,
        private val seekbar: ISeekBar,
    ) : PlaybackDefaultViewHolder(container, playbackRoot) {

        /**
         * Both views are looked up in playbackRoot on first access and cached after that.
         */
        val ivPlaybackPlayIcon by lazy {
            playbackRoot.findViewById<ImageView>(R.id.btn_playback_play)
        }
        val llPlaybackPlayBtn by lazy {
            playbackRoot.findViewById<LinearLayout>(R.id.ll_player_info_hints)
        }

        /**
         * The base holder's progress bar always resolves to the ISeekBar handed to the controller.
         */
        override val sbPlaybackProgress: ISeekBar get() = seekbar
    }

    private companion object {
        private const val TAG = "PlaybackThumbLineUIController"
    }
}
