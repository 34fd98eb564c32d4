/*
 * Wraps the effect texture view so that each time one of its render, image-repair or
 * quality-enhance threads is started, the device animation level is checked and, if it is the
 * lowest, enterLowEndMode is called. The decision is an open hook that subclasses can replace. A
 * one-way flag makes sure low-end mode is entered at most once per view, however many threads are
 * started afterwards.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate.view

import android.content.Context
import android.util.AttributeSet

import com.oplus.gallery.foundation.util.cpu.PerformanceLevelUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.vfxsdk.magicediteffect.VFXTextureView

open class AIEffectView(context: Context, attributeSet: AttributeSet?) : VFXTextureView(context, attributeSet) {

    /**
     * Set once low-end mode has been entered and never reset, so every later thread start returns
     * at the first check.
     */
    private var lowEndModeApplied = false

    fun configureAnimationMode() {
        if (lowEndModeApplied) {
            return
        }
        val lowEndMode = onCheckNeedEnterLowMode()
        if (!lowEndMode) {
            return
        }
        GLog.d(TAG, 3, "configAnimationMode, current anim level is low")
        lowEndModeApplied = true
        enterLowEndMode()
    }

    /**
     * Returns true only when the V2 animation level equals LOWER; any other level leaves the view
     * in its normal mode.
     */
    open fun onCheckNeedEnterLowMode(): Boolean {
        return PerformanceLevelUtils.animationLevelV2 == PerformanceLevelUtils.PerformanceLevel.LOWER
    }

    /**
     * Each start override calls super first and only then the mode check, so low-end mode is
     * applied after the thread has been started.
     */
    override fun startImageQualityEnhanceThread() {
        super.startImageQualityEnhanceThread()
        configureAnimationMode()
    }

    override fun startImageRepairThread() {
        super.startImageRepairThread()
        configureAnimationMode()
    }

    override fun startRenderThread() {
        super.startRenderThread()
        configureAnimationMode()
    }

    override fun startImageQualityEnhanceThread(repeatFlag: Boolean) {
        super.startImageQualityEnhanceThread(repeatFlag)
        configureAnimationMode()
    }

    override fun startImageRepairThread(repeatFlag: Boolean) {
        super.startImageRepairThread(repeatFlag)
        configureAnimationMode()
    }

    companion object {
        private const val TAG = "AIEffectView"
    }
}
