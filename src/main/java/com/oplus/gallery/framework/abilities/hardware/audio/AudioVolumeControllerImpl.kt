/*
 * Keeps one player's mute state and its audio focus. mute and unmute set audioState, copy it into
 * currentState through refreshState and then notify every listener. Focus is requested only on
 * unmute, and only while focus grab is enabled and requests are still wanted; the request is
 * transient and allows ducking. Muting or turning the grab off abandons it. Focus changes reach
 * listeners as a flag that is true only for a full gain, and the watcher receiver is registered
 * through the shared hardware object.
 */
package com.oplus.gallery.framework.abilities.hardware.audio

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioManager
import com.oplus.aiunit.vision.AudioBroadcastReceiver
import com.oplus.aiunit.vision.AudioStateNotifier
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.hardware.audio.IAudioVolumeController.AudioMode
import com.oplus.gallery.framework.abilities.hardware.audio.IAudioVolumeController.AudioState
import com.oplus.gallery.framework.abilities.hardware.audio.IAudioVolumeController.AudioStateChangedListener
import com.oplus.gallery.framework.abilities.hardware.audio.IAudioVolumeController.RingerState
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 一个播放者的静音控制：自动播放的视频从静音开始，否则按媒体音量决定；打开监听后跟随音量、耳机和蓝牙的变化，
 * 取消静音时按需抢占音频焦点。
 */
class AudioVolumeControllerImpl(
    private val context: Context,
    private val hardware: HardwareAudioVolumeImpl,
    override val uniqueName: String,
    private val autoPlay: Boolean
) : IAudioVolumeController {

    @JvmField
    val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    @JvmField
    val listeners = CopyOnWriteArrayList<AudioStateChangedListener>()

    /**
     * 最近一次刷新后对外报告的状态
     */
    @JvmField
    var currentState: AudioState = AudioState.AUDIO_STATE_MUTE

    override lateinit var audioState: AudioState

    /**
     * Read once at construction, and afterwards changed only by updateRingerMode. ringerState
     * falls back to NORMAL when the mode maps to no RingerState.
     */
    private var ringerMode: Int = audioManager.ringerMode
    private var focusGrabEnabled = false
    /**
     * When false, requestFocus returns at once, so unmuting plays without taking focus.
     */
    private var needRequestFocus = true
    /**
     * Non-null only while a granted request is held; requestFocus uses it to avoid asking twice.
     */
    private var focusRequest: AudioFocusRequest? = null
    private val receiver = AudioBroadcastReceiver(this)

    private val focusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        val shouldUnmute = focusChange == AudioManager.AUDIOFOCUS_GAIN
        GLog.d(TAG) { "[onAudioFocusChange] $uniqueName focusChange=$focusChange" }
        listeners.forEach { it.onAudioFocusChanged(shouldUnmute) }
    }

    override val ringerState: RingerState
        get() = RingerState.getRingerState(ringerMode) ?: RingerState.NORMAL

    init {
        // Runs after the property initializers above, so audioManager is ready when the volume is
        // read.
        audioState = initialState()
        currentState = audioState
    }

    private fun initialState(): AudioState =
        if (autoPlay || (getStreamVolume(AudioManager.STREAM_MUSIC) <= 0)) {
            AudioState.AUDIO_STATE_MUTE
        } else {
            AudioState.AUDIO_STATE_NORMAL
        }

    override fun mute() {
        audioState = AudioState.AUDIO_STATE_MUTE
        // Focus is released before the state is refreshed and listeners are told.
        abandonFocus()
        refreshState()
        listeners.forEach(AudioStateNotifier(this, 0))
    }

    override fun unmute() {
        audioState = AudioState.AUDIO_STATE_NORMAL
        if (focusGrabEnabled) {
            requestFocus()
        }
        refreshState()
        listeners.forEach(AudioStateNotifier(this, 1))
    }

    override fun resetAudioState(force: Boolean) {
        val state = initialState()
        // Without force, nothing happens when the state already matches, so no listener is
        // notified. With force, the state is applied again and listeners hear it again.
        if (force || (state != audioState)) {
            if (state == AudioState.AUDIO_STATE_MUTE) mute() else unmute()
        }
    }

    override fun enableAudioWatcher() {
        hardware.registerReceiverIfNecessary(context, receiver)
    }

    override fun disableAudioWatcher() {
        hardware.unregisterReceiverIfNecessary(context, receiver)
    }

    override fun addAudioStateChangeListener(listener: AudioStateChangedListener) {
        // addIfAbsent keeps a listener that is added twice from being notified twice.
        listeners.addIfAbsent(listener)
    }

    override fun removeAudioStateChangedListener(listener: AudioStateChangedListener) {
        listeners.remove(listener)
    }

    override fun clearAudioStateChangedListener() {
        listeners.clear()
    }

    override fun getStreamVolume(streamMusic: Int): Int = audioManager.getStreamVolume(streamMusic)

    override fun enableAudioFocusGrabIfUnmute() {
        focusGrabEnabled = true
        // While muted, the request waits for the next unmute, which checks focusGrabEnabled.
        if (audioState == AudioState.AUDIO_STATE_NORMAL) {
            requestFocus()
        }
    }

    override fun disableAudioFocusGrabIfUnmute() {
        focusGrabEnabled = false
        abandonFocus()
    }

    override fun needRequestAudioFocus(isNeed: Boolean) {
        needRequestFocus = isNeed
    }

    /**
     * 系统铃声模式变化
     */
    fun updateRingerMode(mode: Int) {
        ringerMode = mode
        GLog.d(TAG) { "[updateRingerMode] $uniqueName ringerMode=$mode" }
    }

    fun refreshState() {
        currentState = audioState
    }

    fun hasDeviceType(type: Int, devices: Array<AudioDeviceInfo>?): Boolean = devices?.any { it.type == type } == true

    private fun requestFocus() {
        // Skipped when requests are turned off or a granted request is still held.
        if (!needRequestFocus || (focusRequest != null)) {
            return
        }
        val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
            .setOnAudioFocusChangeListener(focusListener)
            .build()
        // Only a granted request is kept; a refused one leaves focusRequest null, so the next
        // unmute asks again.
        if (audioManager.requestAudioFocus(request) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            focusRequest = request
        }
    }

    private fun abandonFocus() {
        focusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
        focusRequest = null
    }

    override fun toString(): String = "AudioVolumeControllerImpl($uniqueName, state=$audioState)"

    companion object {
        private const val TAG = "AudioVolumeControllerImpl"

        @JvmStatic
        fun connectionStateToString(state: Int): String = when (state) {
            0 -> "STATE_DISCONNECTED"
            1 -> "STATE_CONNECTING"
            2 -> "STATE_CONNECTED"
            3 -> "STATE_DISCONNECTING"
            else -> "STATE_UNKNOWN($state)"
        }
    }
}
