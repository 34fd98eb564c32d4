/*
 * Builds a log line stating whether the transform view model has a last record.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.transform.TransformVM

class TransformVmLogMessage(private val vm: TransformVM) : Function0<String> {
    override fun invoke() = "[popTransformOptAndRestoreUI] currentRecord exist?=${vm.lastRecord != null}"
}
