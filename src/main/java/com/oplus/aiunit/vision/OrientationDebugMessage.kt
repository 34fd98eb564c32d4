/*
 * Builds, only when invoked, a log line comparing the activity's requested orientation, read at
 * that moment, with the expected one.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.PhotoEditorActivity

class OrientationDebugMessage(private val activity: PhotoEditorActivity, private val expectedScreenOrientation: Int) : Function0<String> {
    override fun invoke(): String = "[setupScreenOrientationIfNeeded] requestedOrientation = ${activity.requestedOrientation}" +
            " , expectedScreenOrientation = $expectedScreenOrientation"
}
