/*
 * Supplies a fixed log message: null is returned because onSubmit is not a function.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

/**
 * 日志
 *
 * @constructor 日志
 */
internal class NotFunctionLog : () -> String? {
    override fun invoke(): String {
        return "[submitCoverToPipelineRep] Returning null due to onSubmit not being a function"
    }
}
