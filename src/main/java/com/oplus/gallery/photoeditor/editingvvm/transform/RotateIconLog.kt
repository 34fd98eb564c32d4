/*
 * Log supplier that formats the rotate orientation for updateRotateIcon on demand.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

class RotateIconLog(private val rotateOrientation: RotateOrientation) : () -> String {
    override fun invoke(): String =
        "[updateRotateIcon] rotateOrientation: $rotateOrientation"
}
