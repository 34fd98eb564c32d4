package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.ui.rotateclip.IAnimateListener
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkSection

/**
 * Implementation of the [IAnimateListener] interface that posts a task to the
 * [WatermarkSection] when the animation stops.
 *
 * - [section] - The [WatermarkSection] the task is posted to.
 *
 * See KDoc of [WatermarkSection].
 * See KDoc of [IAnimateListener].
 */
class WatermarkAnimateListener(
    private val section: WatermarkSection,
) : IAnimateListener {
    /**
     * Callback method that is invoked when the animation stops.
     *
     * @param rotateType Not used.
     */
    override fun onAnimateStopped(rotateType: Int) {
        // rotateType is ignored. The stop handling is posted to the section as a task rather than
        // run inline, and 1 is passed unchanged.
        section.post(WatermarkAnimationStopTask(section, 1))
    }
}
