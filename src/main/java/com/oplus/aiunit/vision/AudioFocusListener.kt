/*
 * Routes audio focus changes to one of three owners chosen by kind: 0 is a music trim fragment, 1
 * is the video engine manager, and any other value is a stylus manager. Each branch casts target
 * to its owner's type, so a wrong pairing throws ClassCastException. The codes are the
 * AudioManager focus constants: 1 gain, 2 transient gain, -1 loss, -2 transient loss, and -3
 * transient loss that may duck.
 */
package com.oplus.aiunit.vision

import android.media.AudioManager
import android.util.Log
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.videoeditorpage.base.MusicTrimFragment
import com.oplus.gallery.videoeditorpage.base.util.VideoEditorHelper
import com.oplus.gallery.videoeditorpage.engine.GalleryVideoEngineManager
import com.valberen.vfxsdk.doodleengine.stylus.StylusManager

/**
 * Audio focus listener shared by several owners; [kind] tells which owner [target] is.
 */
class AudioFocusListener(
    val target: Any,
    val kind: Int
) : AudioManager.OnAudioFocusChangeListener {

    override fun onAudioFocusChange(focusChange: Int) {
        when (kind) {
            0 -> {
                val musicTrimFragment = target as MusicTrimFragment
                // On -3 the selection is reset only when TalkBack is off, and either way the
                // method returns here.
                if (focusChange == -3) {
                    GLog.d("MusicTrimFragment", "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK")
                    if (!VideoEditorHelper.isTalkbackEnabled(musicTrimFragment.activity!!.contentResolver)) {
                        musicTrimFragment.resetSelection()
                    }
                    return
                }
                // Codes other than -1 and -2 end here: 1 is logged as a gain, 2 returns silently,
                // and any other code logs an error.
                if (focusChange != -2 && focusChange != -1) {
                    if (focusChange != 1) {
                        if (focusChange != 2) {
                            GLog.e("MusicTrimFragment", "Unknown audio focus change code")
                        }
                        return
                    }
                    GLog.d("MusicTrimFragment", "AudioFocus: received AUDIOFOCUS_GAIN ")
                    return
                }
                // Full loss and transient loss both reset the selection.
                GLog.d("MusicTrimFragment", "AudioFocus: received AUDIOFOCUS_LOSS")
                musicTrimFragment.resetSelection()
            }

            1 -> {
                val engineManager = target as GalleryVideoEngineManager
                GLog.d("GalleryVideoEngineManager", "onAudioFocusChange, focusChange= $focusChange")
                // Playback pauses only on -1 or -2 while playing; a gain never resumes it here.
                if ((focusChange == -2 || focusChange == -1) && engineManager.isPlaying()) {
                    engineManager.pause()
                }
            }

            else -> {
                val stylusManager = target as StylusManager
                Log.d("PAINT:StylusManager", "focusChange: $focusChange")
                // Full volume only while the audio focus is held.
                stylusManager.focusVolume = if (focusChange == 1) 1.0f else 0.0f
            }
        }
    }
}
