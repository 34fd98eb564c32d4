/*
 * A suspending block that only calls countRefuse on the AI repair view model and ignores its
 * scope.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.airepair.AIRepairVM
import kotlinx.coroutines.CoroutineScope

class CountRefuseCoroutine(private val vm: AIRepairVM) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.countRefuse()
    }
}
