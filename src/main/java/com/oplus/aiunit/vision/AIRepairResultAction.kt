/*
 * Callback that hands an AI repair result, which may be null, to the view model, and then adds one
 * to the tracking counter.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.airepair.AIRepairResult
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIRepairVM

/**
 * AI修复结果
 *
 */
class AIRepairResultAction(
    private val vm: AIRepairVM,
    private val result: AIRepairResult?,
) : Function0<Unit> {
    override fun invoke() {
        vm.handleRepairResult(result)
        val info = vm.trackInfo
        // When trackInfo is null the result is still handled, but nothing is counted.
        if (info != null) {
            info.cnt = info.cnt + 1
        }
    }
}
