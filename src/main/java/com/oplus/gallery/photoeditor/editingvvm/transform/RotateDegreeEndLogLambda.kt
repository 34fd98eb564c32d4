/*
 * Constant log message marking the end of a rotation degree change.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

internal object RotateDegreeEndLogLambda : () -> String? {
    override fun invoke(): String? = "[onRotateDegreeEnd]"
}
