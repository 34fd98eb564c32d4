/*
 * Lazily builds log text reporting whether a split operating record is enhanced.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.ImageQualityEnhanceRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

class ImageQualityEnhanceLog(splitRecord: OperatingRecord) : () -> String {
    private val  splitRecord : OperatingRecord
    init {
        this.splitRecord  = splitRecord
    }
    override fun invoke(): String {
        // Precondition: the record must be an ImageQualityEnhanceRecord, because the hard cast
        // throws ClassCastException for any other record type.
        return LogMessageBuilder.newLogBuilder("[isImageQualityEnhancedFromRecordList] isEnhanced:").append((splitRecord as ImageQualityEnhanceRecord).isEnhanced).toString();
    }
}
