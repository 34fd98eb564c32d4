/*
 * Constant log message for a mirror click that returns early because the animator is not ready.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

internal object MirrorAnimatorNotReadyLogLambda : () -> String? {
    override fun invoke(): String? = "[onClick] mirror, the animator is not ready, return"
}
