/*
 * Runs when an editing sub-page closes and receives the combined record plus the records the
 * sub-page discarded. On confirm it removes discarded watermark records, except the combined one,
 * from the session. It then publishes the record and asks for detection once. On cancel it applies
 * the discarded records back to the session and publishes without triggering detection.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.operating.EditingImagePack
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingVM

/**
 * 退出子页面时需要执行的操作
 *
 * @param isConfirm 是否确定操作
 * @param operatingVM Operating vm
 * @param pageLevel 子页面等级
 */
internal class ExitSubPageHandler(
    private val isConfirm: Boolean,
    private val operatingVM: OperatingVM,
    private val pageLevel: Int,
) : (OperatingRecord?, List<OperatingRecord>) -> Unit {

    override fun invoke(combinedRecord: OperatingRecord?, abandonedRecords: List<OperatingRecord>) {
        GLog.d(
            "OperatingVM", "exitSubPage isConfirm = $isConfirm, combinedRecord = $combinedRecord, " +
                "abandonedRecords = $abandonedRecords",
        )
        if (isConfirm) {
            // Only watermark-effect records are removed, and the combined record is kept even if
            // it appears in the discarded list.
            operatingVM.editingVM.sessionProxy.removeAbandonedRecords(
                abandonedRecords.filter {
                    it != combinedRecord && it.effectName == AvEffect.WatermarkEffect.name
                },
            )
        } else {
            operatingVM.applyRecordsToSession(
                abandonedRecords = abandonedRecords,
                refresh = pageLevel > 1 || operatingVM.vmBus
                    ?.get<EditingImagePack>("OperatingVM/ImagePack")
                    ?.watermarkInfo
                    ?.hasWatermark() != true,
            )
        }
        if (isConfirm) {
            // Publishing follows the session update in both branches, and the invoker key tells
            // confirm apart from cancel.
            operatingVM.publishRecord(invokerKey = "completeExitSubpage")
            // If vmBus is null the detection notice is skipped without error.
            operatingVM.vmBus?.notifyOnce<Unit>("DetectingVM/DetectAll")
        } else {
            operatingVM.publishRecord(invokerKey = "cancelExitSubPage")
        }
    }
}
