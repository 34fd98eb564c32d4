/*
 * Supplies a fixed log message: null is returned because the cover is not a bitmap.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

/**
 * 日志
 *
 * @constructor 日志
 */
internal class NotBitmapLog : () -> String? {
    override fun invoke(): String {
        return "[submitCoverToPipelineRep] Returning null due to cover not being a bitmap"
    }
}
