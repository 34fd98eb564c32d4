/*
 * Lazily builds the log line behind the cropped decision: the cropped flag, origin and target
 * sizes, absolute rotation angle, the section's relative scale and whether the clip rect changed.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

import android.util.Size
import com.oplus.aiunit.vision.LogTextBuilderUtils
import kotlin.jvm.internal.Ref

internal class CroppedStateLogLambda(
    private val cropped: Ref.BooleanRef, private val imageOriginSize: Size, private val imageTargetSize: Size,
    private val rotateAngleAbs: Float, private val section: TransformSection, private val clipRectChanged: Boolean?
) : () -> String? {
    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("[isCropped], cropped=").append(cropped.element)
            .append(", size:(").append(imageOriginSize)
            .append(") -> (").append(imageTargetSize)
            .append(") || rotateAngleAbs=").append(rotateAngleAbs)
            .append(", relativeScale=").append(section.scale)
            .append(", clipChanged=").append(clipRectChanged)
            .toString()
    }
}
