/*
 * Constant log message for rotating the clip frame when there is no gesture animator.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

internal object GestureAnimatorNullLogLambda : () -> String? {
    override fun invoke(): String? = "[rotateClipFrameView] gestureAnimator is null"
}
