/*
 * Holds a fixed log message for when canConvertMatrix finds a NaN angle, as a stateless singleton
 * so the same instance can be reused.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

/**
 * 日志“`[canConvertMatrix] angle is NaN`”。[PhotoPagerSection.SlotTransformPose.canConvertMatrix]。
 */
private object CanConvertMatrixAngleNaNLog : Function0<String> {
    override fun invoke(): String {
        return "[canConvertMatrix] angle is NaN"
    }
}
