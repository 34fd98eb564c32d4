/*
 * Drives the speed panel. A five-step section seek bar picks a SpeedType, and when the finger
 * lifts the engine's audio and video speed change, subtitles, video effects and the watermark are
 * re-timed, and playback restarts. The speed found in the engine at construction is kept as
 * initSpeedType so that cancel can roll back to it. done keeps the current speed and records
 * whether it differs from normal. cancel and done both set completed, which blocks any later seek
 * bar release from changing the engine. speedValue holds the last speed applied, so each
 * applySpeedValue call can re-time by the ratio of new to old speed.
 */
package com.oplus.gallery.videoeditorpage.video.app

import android.content.Context
import android.view.View
import com.garberex.appcompat.seekbar.COUISectionSeekBar
import com.garberex.appcompat.seekbar.COUISeekBar
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.videoeditorpage.R
import com.oplus.gallery.videoeditorpage.base.ui.ControlBarView
import com.oplus.gallery.videoeditorpage.base.ui.EditorBaseUIController
import com.oplus.gallery.videoeditorpage.base.util.VideoTrackHelper
import com.oplus.gallery.videoeditorpage.video.ui.uicontroller.EditorSpeederUIController

class EditorSpeederState(context: Context?, view: ControlBarView?)
    : VideoEditorBaseState("EditorSpeederState", context, view) {

    companion object {
        private const val TAG = "EditorSpeederState"
    }

    // 视频原始速度
    private var initSpeedType: SpeedType = SpeedType.SPEED_NORMAL
    // 当前速度
    internal var speedType: SpeedType = SpeedType.SPEED_NORMAL
    /**
     * Starts at the default's value and is overwritten in init from the engine's actual speed.
     */
    private var speedValue = speedType.speedValue

    /**
     * Only the release callback acts, so the engine's speed changes once per drag rather than on
     * every progress step.
     */
    private val sectionChangeListener: COUISeekBar.OnSeekBarChangeListener = object : COUISeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: COUISeekBar?, progress: Int, fromUser: Boolean) {

        }

        override fun onStartTrackingTouch(seekBar: COUISeekBar?) {
        }

        override fun onStopTrackingTouch(seekBar: COUISeekBar?) {
            seekBar?.run {
                // Progress 0 to 4 maps to the matching SpeedType index; any other value falls back
                // to SPEED_NORMAL.
                val speedType = SpeedType.getTypeByIndex(seekBar.progress)
                onVideoSpeedChange(speedType)
            }
        }
    }
    // 区分滑动范围
    var sectionSeekBar: COUISectionSeekBar? = null
        private set
    // 编辑器完成标志
    private var completed = false

    /**
     * An engine speed that is not exactly one of the five values maps to SPEED_NORMAL, so
     * speedValue then starts at 1.0.
     */
    init {
        val videoSpeed = mEngineManager.getVideoSpeed()
        initSpeedType = SpeedType.getTypeBySpeed(videoSpeed)
        speedType = initSpeedType
        speedValue = speedType.speedValue
        GLog.d(TAG, "init, initVideoSpeed = $initSpeedType")
    }

    private fun onVideoSpeedChange(newSpeedType: SpeedType) {
        GLog.d(TAG, "onVideoSpeedChange, speed = $newSpeedType completed = $completed")
        // Releasing on the step that is already current does nothing, and so does any release
        // after cancel or done.
        if (!completed && newSpeedType != speedType) {
            // The speeds are changed first, then dependent timings are re-aligned against the old
            // speedValue. Only after that is playback reset and restarted.
            mEngineManager.run {
                changeAudioSpeed(newSpeedType.speedValue)
                changeVideoSpeed(newSpeedType.speedValue)
                applySpeedValue(newSpeedType.speedValue)
                reset()
                play()
            }
            speedType = newSpeedType
            // The duration label reads total time from the engine after the speed change, so it
            // shows the re-timed length.
            getUIController().updateVideoDurationTextView(mEngineManager.getTotalTime())

            VideoTrackHelper.trackSpeederEditVideoUserAction("speed_type", newSpeedType.speedValue.toString(), "0")
        }
    }

    /**
     * Re-times by the ratio of the new speed to the previous one. Example: going from 1.0 to 2.0
     * passes 2.0 to reAlignSubTitle and reAlignVideoFx, and a later change from 2.0 to 0.5 passes
     * 0.25. A non-positive previous speed is treated as 1.0, which keeps the division finite.
     */
    fun applySpeedValue(speed: Float) {
        // normal
        if (speedValue <= 0) {
            speedValue = SpeedType.SPEED_NORMAL.speedValue
        }

        // ratio = 1, no change
        val ratio = speed / speedValue
        mEngineManager.run {
            reAlignSubTitle(ratio)
            reAlignVideoFx(ratio)
            updateWaterMarkDuration()
        }
        // Stored only after re-aligning, so the next call's ratio is relative to this speed.
        speedValue = speed
    }

    override fun createUIController(): EditorBaseUIController {
        return EditorSpeederUIController(mContext, mControlBarView, this, this)
    }

    /**
     * Compares the engine's speed with the initial type and restores only when they differ. It
     * then seeks to the start rather than resuming playback, and finally sets completed.
     */
    override fun cancel() {
        GLog.d(TAG, "cancel() initVideoSpeed = $initSpeedType")
        super.cancel()
        if (null != mEngineManager) {
            mEngineManager.run {
                val videoSpeedType = SpeedType.getTypeBySpeed(getVideoSpeed())

                // roll back to init speed
                if (videoSpeedType != initSpeedType) {
                    changeAudioSpeed(initSpeedType.speedValue)
                    changeVideoSpeed(initSpeedType.speedValue)
                    applySpeedValue(initSpeedType.speedValue)
                    reset()
                    seekTo(0)
                }
            }
        }
        completed = true
    }

    override fun click(view: View) {
        when (view.id) {
            R.id.editor_btn_play_and_time -> {
                GLog.d(TAG, "click() editor_btn_play_and_time")
                mEngineManager.run {
                    if (isPlaying()) {
                        pause()
                    } else {
                        play()
                    }
                }
            }
        }
    }

    /**
     * setVideoSpeedChanged is true for any speed whose type is not SPEED_NORMAL. An unrecognised
     * speed maps to normal and so reports false.
     */
    override fun done() {
        GLog.d(TAG, "done() videoSpeed = ${mEngineManager.getVideoSpeed()}")
        mEngineManager.run {
            val videoSpeed = getVideoSpeed()
            val videoSpeedType = SpeedType.getTypeBySpeed(videoSpeed)
            setVideoSpeedChanged(videoSpeedType != SpeedType.SPEED_NORMAL)
            reset()
        }
        completed = true
        val speed = mEngineManager.getVideoSpeed()
        // Both speed and trim tracking are recorded only when the engine reports a positive speed.
        if (speed > 0) {
            VideoTrackHelper.saveSpeederOperation(speed.toString())
            VideoTrackHelper.saveTrimOperation(null, mEngineManager.getTotalTime().toString())
        }
    }

    override fun show(animated: Boolean, fromCache: Boolean) {
        super.show(animated, fromCache)
        GLog.d(TAG, "show()")
        // A max of 4 gives five positions, one for each SpeedType index. The bar starts at the
        // initial speed's index.
        val seekBar = mControlBarView.findViewById<COUISectionSeekBar>(R.id.section_seekBar)
        seekBar.run {
            max = 4
            progress = initSpeedType.index
            setOnSeekBarChangeListener(sectionChangeListener)
        }
        sectionSeekBar = seekBar
        onPlayStatusChange()
        // onPlayStatusChange runs again on every layout change of the seek bar, not only once
        // here.
        sectionSeekBar?.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            onPlayStatusChange()
        }
    }

    /**
     * index is the seek bar position; speedValue is the playback multiplier handed to the engine.
     */
    enum class SpeedType(val index: Int, val speedValue: Float) {
        /**
         * 速度极慢
         */
        SPEED_VERY_SLOW(0, 0.25f),

        /**
         * 速度较慢
         */
        SPEED_SLOW(1, 0.5f),

        /**
         * 正常速度
         */
        SPEED_NORMAL(2, 1.0f),

        /**
         * 速度较快
         */
        SPEED_FAST(3, 1.5f),

        /**
         * 速度极快
         */
        SPEED_VERY_FAST(4, 2.0f);


        companion object {
            /**
             * Linear search over the five entries; any unmatched position returns SPEED_NORMAL.
             */
            fun getTypeByIndex(position: Int): SpeedType {
                values().forEach {
                    if (it.index == position) {
                        return it
                    }
                }
                return SPEED_NORMAL
            }

            /**
             * Matches by exact float equality, so a speed such as 0.75 falls back to SPEED_NORMAL.
             */
            fun getTypeBySpeed(speed: Float) : SpeedType {
                values().forEach {
                    if (it.speedValue == speed) {
                        return it
                    }
                }
                return SPEED_NORMAL
            }
        }
    }
}
