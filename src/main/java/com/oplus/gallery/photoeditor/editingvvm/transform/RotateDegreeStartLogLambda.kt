/*
 * Constant log message marking the start of a rotation degree change.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

internal object RotateDegreeStartLogLambda : () -> String? {
    override fun invoke(): String? = "[onRotateDegreeStart]"
}
