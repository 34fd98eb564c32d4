/*
 * A function object that builds a log line only when invoked, from the folding feature's state
 * (printed as null when no feature is given) and the new fold status.
 */
package com.oplus.gallery.business_lib.viewmodel.base

import androidx.window.layout.FoldingFeature

class FoldingFeatureLogLambda(
    private val foldingFeature: FoldingFeature?,
    private val newFoldStatus: BaseViewModel.FoldStatus,
) : () -> String? {
    override fun invoke(): String? {
        return StringBuilder("[observeFoldingFeatureFlow] foldingFeature")
            .append(" changed ")
            .append(foldingFeature?.state)
            .append(", newFoldStatus:")
            .append(newFoldStatus)
            .toString()
    }
}
