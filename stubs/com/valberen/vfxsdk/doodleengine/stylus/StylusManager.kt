// Stand-in for the doodle engine's stylus feedback (pencil sound and vibration while drawing): there is no stylus
// or vibrator to drive on this host, so it keeps the settings it is given and plays nothing.
package com.valberen.vfxsdk.doodleengine.stylus

import android.content.Context
import android.media.SoundPool
import android.view.MotionEvent

class StylusManager(private val context: Context) {
    enum class VibrationType { NONE, PENCIL, PEN, BALL, ERASE }

    enum class EventType {
        SetSwitch, SetPencil, SetVibrationType, TouchEvent, VibrationControl, ResumeVibration, FunctionVibration
    }

    /** One touch sample handed to the feedback thread. */
    class TouchData(
        @JvmField val action: Int, @JvmField val x: Float, @JvmField val y: Float, @JvmField val pressure: Float,
        @JvmField val velocity: Float = 0f, @JvmField val toolType: Int = MotionEvent.TOOL_TYPE_STYLUS,
    ) {
        /** The touch's action (0 down, 2 move, others end it). */
        val type: Int get() = action

        fun isStylus(): Boolean = toolType == MotionEvent.TOOL_TYPE_STYLUS
    }

    var allowPlay = false
    var pencilPlay = false
    var pencilSize = 0f
    @set:JvmName("setVibrationTypeValue")
    var vibrationType = VibrationType.NONE
    var vibrationPaused = false
    var vibrationEnabled = false
    var started = false
    var hasWindowFocus = true
    /** Sound volume the audio-focus listener sets: 1 while focus is held, else 0. */
    var focusVolume = 1.0f
    /** The base of the stroke volume (base x scale x velocity): the focus volume. */
    val volumeBase: Float get() = focusVolume
    var volumeScale = 1.0f
    var velocity = 0f
    val mContext: Context get() = context
    val hostContext: Context get() = context
    /** The pool the pencil sound plays from; no sample is loaded into it on this host. */
    val mSoundPool: SoundPool by lazy { SoundPool.Builder().setMaxStreams(1).build() }
    var soundId = 0
    var soundPlaying = false
    /** A stroke is sounding; it keeps sounding until it ends even if sound is switched off. */
    var touchActive = false
    var strokeEnded = false
    var vibrationActive = false

    /** Sound samples whose loading has completed, counted by the sound pool's load listener. */
    var loadedSoundCount = 0
    var isSoundLoaded = false
    val isSoundEnabled: Boolean get() = allowPlay
    /** Set when sound was asked for before every sample had loaded. */
    var isSoundRequested = false

    /** Every sample is loaded and sound was asked for: playing starts. */
    fun onSoundsReady() = startPlaySound()

    fun start() {
        started = true
    }

    fun setPencilEvent(pencil: Boolean, size: Float) {
        pencilPlay = pencil
        pencilSize = size
    }

    fun setVibrationType(type: VibrationType) {
        vibrationType = type
    }

    fun pauseVibration(pause: Boolean) {
        vibrationPaused = pause
    }

    fun enableVibration(context: Context) {
        vibrationEnabled = true
    }

    fun soundSwitchEvent(enable: Boolean) {
        allowPlay = enable
    }

    fun windowFocusChange(hasFocus: Boolean) {
        hasWindowFocus = hasFocus
    }

    fun startPlaySound() {
        touchActive = true
    }

    fun prepareSound() {
    }

    fun startSound() {
        soundPlaying = true
    }

    fun stopSound() {
        soundPlaying = false
    }

    fun resetSound() {
        touchActive = false
        strokeEnded = false
    }

    /** Sound is asked for while both switches are on and the samples are not loaded yet. */
    fun updateSoundState() {
        isSoundRequested = allowPlay && pencilPlay && !isSoundLoaded
    }

    /** There is no audio route to follow on this host. */
    fun refreshAudioRoute() {
    }

    fun endTouch() {
        strokeEnded = true
    }

    fun startVibration() {
        vibrationActive = !vibrationPaused
    }

    fun stopVibration() {
        vibrationActive = false
    }

    fun startFunctionVibration() {
    }

    fun addTouchEventEvent(event: MotionEvent) {
    }

    fun cancel() {
    }

    fun releasePencilManager() {
        pencilPlay = false
    }

    fun destroyEvent() {
        started = false
    }

    companion object {
        @JvmField
        var supportFeedbackVibration = false

        @JvmField
        var functionVibrationEnabled = false

        @JvmField
        var foldingMode = 0
    }
}
