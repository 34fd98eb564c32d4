/*
 * Supplies a fixed log message: null is returned because args size is below two.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

/**
 * 日志
 *
 * @constructor 日志
 */
internal class ArgsSizeLog : () -> String? {
    override fun invoke(): String {
        return "[submitCoverToPipelineRep] Returning null due to args size < 2"
    }
}
