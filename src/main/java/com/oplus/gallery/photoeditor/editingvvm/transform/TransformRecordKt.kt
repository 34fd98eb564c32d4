/*
 * Turns a stored operating record's argument map into a TransformRecord, and turns that record
 * into the UI bean the transform page shows. asTransformRecord reads the matrix, rects, target
 * sizes, orientation, mirror flag and ratio from fixed keys. A missing orientation or mirror flag
 * is logged and given a default, and a missing rect becomes empty. asTransformUIBean then keeps
 * only the mirror, rotation, rule angle and ratio.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

import android.graphics.RectF
import com.oplus.gallery.foundation.opengl.transform.Matrix
import com.oplus.gallery.foundation.opengl.transform.Pose
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.toList
import com.oplus.gallery.foundation.util.ext.toRectF
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

fun OperatingRecord.asTransformRecord(): TransformRecord {
    // This record is only used to call its parse helpers; the value returned is a new
    // TransformRecord built at the end.
    val record = TransformRecord()
    val arguments = arguments
    val matrix = Matrix(arguments["key_transform_matrix"] as FloatArray)
    Pose().apply(matrix)
    val ruleAngle: Int = record.parseRuleAngle(arguments)
    // Any Number is accepted here; a missing or non-numeric value logs a warning and falls back to
    // 0.
    val rotateOrientation = arguments["rotateOrientation"] as? Number ?: run {
        GLog.w("TransformVM", 3) { "[asTransformRecord] rotateOrientation is null" }
        0
    }
    val rotate: RotateOrientation = record.parseRotate(rotateOrientation.toInt())
    // Each rect key counts only if it holds a List; anything else gives an empty RectF.
    val clipRect: RectF = if (arguments["key_transform_clip_rect"] is List<*>) {
        (arguments["key_transform_clip_rect"] as List<Float>).toRectF()
    } else {
        RectF()
    }
    val displayBounds: RectF = if (arguments["key_transform_display_bounds"] is List<*>) {
        (arguments["key_transform_display_bounds"] as List<Float>).toRectF()
    } else {
        RectF()
    }
    val displayRect: RectF = if (arguments["displayRect"] is List<*>) {
        (arguments["displayRect"] as List<Float>).toRectF()
    } else {
        RectF()
    }
    val targetWidths = arguments["key_transform_target_width"] as IntArray
    val targetHeights = arguments["key_transform_target_height"] as IntArray
    // For example, a 400x300 clip rect gives about 1.33, and an empty clip rect gives 0/0, which
    // is NaN. The result goes to parseRatio together with the stored ratio.
    val aspect: Float = clipRect.width() / clipRect.height()
    // A missing or non-Boolean value logs a warning and means no mirror.
    val isHorizontalMirror = arguments["isHorizontalMirror"] as? Boolean ?: run {
        GLog.w("TransformVM", 3) { "[asTransformRecord] isHorizontalMirror is null" }
        false
    }

    GLog.d("TransformVM", 3) {
        "[asTransformRecord] ruleAngle:${ruleAngle}, rotateOrientation:${rotateOrientation}, " +
            "rotate:${rotate}, isHorizontalMirror:${isHorizontalMirror}"
    }

    return TransformRecord(
        ratio = record.parseRatio(arguments["ratio"], aspect),
        axisAngleTransform = record.parseAxisAngleTransform(arguments),
        rotate = rotate,
        ruleAngle = ruleAngle,
        matrix = matrix,
        clipRect = clipRect.toList(),
        imageRect = displayBounds.toList(),
        isHorizontalMirror = isHorizontalMirror,
        displayRect = displayRect.toList(),
        targetWidth = targetWidths,
        targetHeight = targetHeights
    )
}

/**
 * The UI state a transform record stands for: its rotation, rule angle, ratio and mirror, as the
 * transform page shows them when it opens on an earlier parametric edit.
 */
fun TransformRecord.asTransformUIBean(): TransformUIBean {
    // The mirror flag maps to only two states here: horizontal or none.
    return TransformUIBean(
        mirrorOrientation = if (isHorizontalMirror) MirrorOrientation.MIRROR_HORIZONTAL else MirrorOrientation.MIRROR_NONE,
        rotateOrientation = rotate,
        ruleRotateAngle = ruleAngle,
        ratio = ratio
    )
}
