/*
 * Declares a per-caller audio controller that covers mute state, output mode, ringer mode, volume
 * and audio focus. It also declares a listener interface for changes to state, focus, volume
 * broadcasts and output device. HardwareAudioVolumeImpl stores these controllers by unique name
 * and calls their mute, watcher and focus methods when the app goes to background or resumes.
 */
package com.oplus.gallery.framework.abilities.hardware.audio

import android.media.AudioManager
import com.oplus.gallery.foundation.util.debug.GLog

interface IAudioVolumeController {

    enum class AudioMode {
        AUDIO_MODE_INVALID, // 非法午的值,需要外部忽略此数值
        AUDIO_MODE_BLUETOOTH, // 蓝牙模式
        AUDIO_MODE_WIRED_HEADSET, // 耳机模式
        AUDIO_MODE_SPEAKER // 扬声器模式
    }

    enum class AudioState {
        AUDIO_STATE_MUTE, // 静音状态
        AUDIO_STATE_NORMAL // 正常状态
    }

    /**
     * Wraps the AudioManager ringer mode ints so each constant carries its platform value.
     */
    enum class RingerState(val ringerMode: Int) {
        NORMAL(AudioManager.RINGER_MODE_NORMAL),
        VIBRATE(AudioManager.RINGER_MODE_VIBRATE),
        SILENT(AudioManager.RINGER_MODE_SILENT);

        companion object {
            /**
             * Reverse lookup from an AudioManager ringer mode; any other value is logged and
             * yields null, so callers must handle null.
             */
            fun getRingerState(ringerMode: Int): RingerState? {
                return when (ringerMode) {
                    AudioManager.RINGER_MODE_SILENT -> SILENT
                    AudioManager.RINGER_MODE_VIBRATE -> VIBRATE
                    AudioManager.RINGER_MODE_NORMAL -> NORMAL
                    else -> {
                        GLog.e(TAG) { "[getRingerState] unknown mode!!! ringerMode = $ringerMode" }
                        null
                    }
                }
            }

            private const val TAG = "RingerState"
        }
    }


    /**
     * Callbacks a controller can deliver to its added listeners; clearAudioStateChangedListener
     * removes them all at once.
     */
    interface AudioStateChangedListener {
        /**
         * 静音状态的变化回调
         * @param audioState 新的音频状态
         * @param audioMode 音频模式
         */
        fun onStateChanged(audioState: AudioState, audioMode: AudioMode)

        /**
         * 音频焦点变化回调
         * @param shouldUnmute 是否应该取消静音
         */
        fun onAudioFocusChanged(shouldUnmute: Boolean)

        /**
         * 音量变化广播触发取消静音回调
         */
        fun onUnmutedFromVolumeChangedAction()

        /**
         * 音量变化广播触发静音回调
         */
        fun onMutedFromVolumeChangedAction()

        /**
         * 音频播放设备变化广播触发回调
         */
        fun onAudioModeChanged(mode: AudioMode)
    }

    fun mute()
    fun unmute()

    fun resetAudioState(force: Boolean)
    fun enableAudioWatcher()        //打开音量变化的监听

    fun disableAudioWatcher()

    fun addAudioStateChangeListener(listener: AudioStateChangedListener)
    fun removeAudioStateChangedListener(listener: AudioStateChangedListener)
    fun clearAudioStateChangedListener()
    val ringerState: RingerState
    val uniqueName: String

    val audioState: AudioState
    /**
     * HardwareAudioVolumeImpl calls this with STREAM_MUSIC on resume and mutes the controller when
     * it returns 0 or less.
     */
    fun getStreamVolume(streamMusic: Int): Int
    fun enableAudioFocusGrabIfUnmute()
    fun disableAudioFocusGrabIfUnmute()
    fun needRequestAudioFocus(isNeed: Boolean)
}
