/*
 * Restores the editing effects of an operating view model from saved parametric data. When the bus
 * reports no parametric support, the final recover runs at once and every later step is skipped.
 * Otherwise, a parametric source has its records imported, fully checked, pushed onto the
 * operating stack and published in the memo, before the watermark info is copied and the final
 * recover runs.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.ParametricDataSource
import com.oplus.gallery.photoeditor.editingvvm.operating.CheckType
import com.oplus.gallery.photoeditor.editingvvm.operating.EditingImagePack
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingImporter
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingVM
import com.oplus.gallery.photoeditor.editingvvm.operating.RecoverOperatingRecordChecker

internal suspend fun OperatingVM.recoverEffectCoroutine(parametricDataSource: ParametricDataSource) {
    // Support is read from the bus's data source, not from the parameter, and a missing bus or
    // source counts as unsupported.
    val isSupportParametric =
        vmBus?.get<ParametricDataSource>("InputArgumentsVM/ParametricDataSource")?.isSupportParametric == true
    if (!isSupportParametric) {
        checkAndRecoverEffect("isNotSupportParametric")
        return
    }
    if (parametricDataSource.isParametric) {
        val recoverRecords = OperatingImporter().import(parametricDataSource.operatingStr)
        GLog.d("OperatingVM", 5, RecoverRecordsLogMessage(recoverRecords))
        checkResult = RecoverOperatingRecordChecker(recoverRecords, editingVM.sessionProxy).apply {
            setCheckerType(CheckType.ALL_CHECK)
        }.check()
        checkResult?.records?.let {
            operatingStack.importRecords(it)
        }
        operatingMemo = operatingMemo.copy(recoverDataSource = checkResult)
        operatingMemoChannel?.publish(operatingMemo)
        GLog.d("OperatingVM", 5, RecoverCheckResultLogMessage(this))
    }
    // This runs for non-parametric sources too; the watermark is only replaced when the image pack
    // has one.
    vmBus?.get<EditingImagePack>("OperatingVM/ImagePack")?.watermarkInfo?.let {
        watermarkInfo = it
    }
    checkAndRecoverEffect("recoverEffect")
}
