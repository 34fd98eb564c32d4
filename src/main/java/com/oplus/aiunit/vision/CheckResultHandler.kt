/*
 * Stores a recover-effect check result in the view model's operating memo, publishes the new memo
 * and logs that recovery finished.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.operating.CheckResult
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingVM

internal class CheckResultHandler(private val vm: OperatingVM) : (CheckResult?) -> Unit {
    override fun invoke(checkResult: CheckResult?) {
        // The memo is reassigned before publishing, so subscribers get the value holding this
        // result; a null result is stored as given.
        vm.operatingMemo = vm.operatingMemo.copy(
            hasRecoverEffects = true,
            recoverDataSource = checkResult
        )
        // If the channel is null, nothing is published, but the memo is still updated.
        vm.operatingMemoChannel?.publish(vm.operatingMemo)
        GLog.d("OperatingVM", 3) { "[updatePreviewAndStack] recover effect over" }
    }
}
