/*
 * Wraps handling of a copy result as a no-argument callback. Invoking it passes the captured
 * context, result entry and video-filter flag to the operation's result handler.
 */
package com.oplus.aiunit.vision

import android.content.Context

import com.oplus.gallery.business_lib.menuoperation.item.CopyToOperation
import com.oplus.gallery.business_lib.menuoperation.item.ResultEntry

class CopyToAction(
    private val operation: CopyToOperation,
    private val context: Context,
    private val resultEntry: ResultEntry,
    private val isVideoFiltered: Boolean
) : () -> Unit {
    override fun invoke() {
        operation.handleCopyResult(context, resultEntry, isVideoFiltered)
    }
}
