/*
 * Routes drags on the text-size seek bar to the owning section. Each progress change updates the
 * size label and then the text size in the style JSON, while touch start and stop are only logged.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

import com.garberex.appcompat.seekbar.COUISeekBar
import com.oplus.gallery.foundation.util.debug.GLog

private const val TAG = "WatermarkPersonalizedEditSection"

/**
 * 文本大小调节 OnSeekBarChangeListener(seekBar 手指拖动滚动条的监听事件)
 */
internal class CompositionSeekBarChangeListener(private val mRootSection: WatermarkPersonalizedEditSection) :
    COUISeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: COUISeekBar, progress: Int, p2: Boolean) {
        GLog.d(TAG, 3) { "[onProgressChanged] progress: $progress, p2: $p2" }
        // Runs on every progress change, whatever the value of p2.
        mRootSection.updateTextSizeLabel(progress)
        mRootSection.changeStyleJsonTextSize(progress)
    }

    override fun onStartTrackingTouch(seekBar: COUISeekBar) {
        GLog.d(TAG, 3) { "[onStartTrackingTouch].." }
    }

    override fun onStopTrackingTouch(seekBar: COUISeekBar) {
        GLog.d(TAG, 3) { "[onStopTrackingTouch].." }
    }
}
