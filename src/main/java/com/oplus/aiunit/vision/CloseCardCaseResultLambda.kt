/*
 * Adapts a two-argument callback to CloseCardCaseOperation: each call passes only the result
 * string to setResult and ignores the path list.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.menuoperation.item.CloseCardCaseOperation
import com.oplus.gallery.business_lib.model.data.base.Path

class CloseCardCaseResultLambda(private val closeCardCaseOp: CloseCardCaseOperation) :
    (List<Path>?, String) -> Unit {
    override fun invoke(list: List<Path>?, result: String) {
        closeCardCaseOp.setResult(result)
    }
}
