/*
 * Lazily builds a log line for an ongoing clip operation with the current clip frame and the
 * section's gesture animator.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

import android.graphics.RectF
import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class ClipOperateUpdateLogLambda(
    private val clipFrame: RectF, private val section: TransformSection,
) : () -> String? {
    override fun invoke(): String? =
        LogTextBuilderUtils.newLogBuilder("[onClipOperateUpdate] clipFrame=")
            .append(clipFrame).append(", ").append(section.gestureAnimator).toString()
}
