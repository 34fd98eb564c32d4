/*
 * Constant log message for a rotate click that returns early because the animator is not ready.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

internal object RotateAnimatorNotReadyLogLambda : () -> String? {
    override fun invoke(): String? = "[onClick] rotate, the animator is not ready, return"
}
