/*
 * Lazily builds the log line for the end of a clip operation, with the clip frame and the gesture
 * animator's clip-changed and transform-changed flags.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

import android.graphics.RectF
import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class ClipOperateEndLogLambda(
    private val clipFrame: RectF, private val section: TransformSection,
) : () -> String? {
    override fun invoke(): String? =
        LogTextBuilderUtils.newLogBuilder("[onClipOperateEnd]. ").append(clipFrame)
            .append(". ").append(section.gestureAnimator?.isClipRectChanged())
            .append(',').append(section.gestureAnimator?.isTransformChanged()).toString()
}
