/*
 * Deferred action that hands a result entry to its handler and does nothing when the entry is
 * null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.menuoperation.item.ResultEntry

internal class ResultEntryHandleAction(
    private val resultEntry: ResultEntry?,
    private val handleResult: (resultEntry: ResultEntry) -> Unit
) : () -> Unit {
    override fun invoke() {
        resultEntry ?: return
        handleResult.invoke(resultEntry)
    }
}
