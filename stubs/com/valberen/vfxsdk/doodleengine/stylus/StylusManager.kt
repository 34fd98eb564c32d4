// Stand-in for the doodle engine's stylus feedback (pencil sound and vibration while drawing): there is no stylus
// or vibrator to drive on this host, so it keeps the settings it is given and plays nothing.
package com.valberen.vfxsdk.doodleengine.stylus

import android.content.Context
import android.view.MotionEvent

class StylusManager(private val context: Context) {
    enum class VibrationType { NONE, PENCIL, PEN, BALL, ERASE }

    enum class EventType {
        SetSwitch, SetPencil, SetVibrationType, TouchEvent, VibrationControl, ResumeVibration, FunctionVibration
    }

    /** One touch sample handed to the feedback thread. */
    class TouchData(@JvmField val action: Int, @JvmField val x: Float, @JvmField val y: Float, @JvmField val pressure: Float)

    var allowPlay = false
    var pencilPlay = false
    var pencilSize = 0f
    var vibrationType = VibrationType.NONE
    var vibrationPaused = false
    var vibrationEnabled = false
    var started = false
    var hasWindowFocus = true
    /** Sound volume the audio-focus listener sets: 1 while focus is held, else 0. */
    var focusVolume = 1.0f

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
