/*
 * Wraps a result code; isSuccess is fixed at construction and is true only for
 * ProcessResultCode.SUCCESS.
 */
package com.oplus.gallery.framework.abilities.download.processor

import com.oplus.gallery.framework.abilities.download.ProcessResultCode

public data class ProcessResult(val code: ProcessResultCode) {
    val isSuccess = code == ProcessResultCode.SUCCESS

    override fun toString(): String {
        return StringBuilder().append("ProcessResult[code=").append(code).append(']').toString()
    }
}
