package com.oplus.gallery.photoeditor.editingvvm.transform

import android.graphics.RectF
import com.oplus.aiunit.vision.VisionUtils2

/**
 * Builds the clip-update log text, using the section's current gestureAnimator when invoked.
 */
internal class ClipOperateUpdateLogLambda(
    private val clipFrame: RectF, private val section: TransformSection,
) : () -> String? {
    override fun invoke(): String? =
        VisionUtils2.newLogBuilder("[onClipOperateUpdate] clipFrame=")
            .append(clipFrame).append(", ").append(section.gestureAnimator).toString()
}
