package com.oplus.gallery.photoeditor.editingvvm.transform

import com.oplus.aiunit.vision.VisionUtils2

/**
 * The orientation is captured at construction.
 */
internal class MirrorIconUpdateLogLambda(private val mirrorOrientation: MirrorOrientation) : () -> String? {
    override fun invoke(): String? = VisionUtils2.newLogBuilder("[updateMirrorIcon] mirrorOrientation: ")
        .append(mirrorOrientation)
        .toString()
}
