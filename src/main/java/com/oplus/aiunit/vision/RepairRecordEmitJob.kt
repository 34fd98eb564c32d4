/*
 * Wraps the captured bitmap in a RepairRecord and emits it through the repair view model when the
 * coroutine runs. The scope argument is not used.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.photoeditor.editingvvm.repair.RepairRecord
import com.oplus.gallery.photoeditor.editingvvm.repair.RepairVM
import kotlinx.coroutines.CoroutineScope

internal class RepairRecordEmitJob(
    private val vm: RepairVM,
    private val bitmap: Bitmap
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.emitRecord(RepairRecord(bitmap))
    }
}
