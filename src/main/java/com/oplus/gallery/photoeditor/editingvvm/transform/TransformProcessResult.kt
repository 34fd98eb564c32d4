/*
 * Outcome of a geometry processing pass: the vignette and transform flags and an optional record
 * are fixed, while request code, texture and view-update flag stay writable. Defaults mean nothing
 * processed, request code -1, view update on.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

import com.oplus.gallery.photoeditor.gl.texure.EditingPipelineTexture

/**
 * 几何处理的结果.
 */
data class TransformProcessResult(
    val processVignette: Boolean = false,
    val processTransform: Boolean = false,
    val operatingRecord: TransformRecord? = null,
    var requestCode: Int = -1,
    var updateTexture: EditingPipelineTexture? = null,
    var isUpdateView: Boolean = true
) {
    override fun toString(): String {
        return "TransformProcessResult(processVignette=$processVignette, processTransform=$processTransform, " +
            "operatingRecord=$operatingRecord, requestCode=$requestCode, updateTexture=$updateTexture, " +
            "isUpdateView=$isUpdateView)"
    }
}
