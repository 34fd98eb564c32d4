/*
 * Accepts only operating records that are watermark records flagged as adding a watermark; every
 * other record, including other watermark records, returns false.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkRecord

object AddWatermarkRecordFilter : (OperatingRecord) -> Boolean {

    override fun invoke(it: OperatingRecord): Boolean = (it is WatermarkRecord && it.isAddWatermarkRecord)
}
