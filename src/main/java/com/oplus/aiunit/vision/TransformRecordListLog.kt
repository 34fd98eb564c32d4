/*
 * Lazy log message for transform processing: it passes the record list, and a builder already
 * holding the add-size label, to ListJoiner.sizeToString.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

class TransformRecordListLog(
    private val transformRecordList: List<OperatingRecord>,
) : () -> String? {
    override fun invoke(): String? =
        ListJoiner.sizeToString(
            transformRecordList,
            LogMessageBuilder.newLogBuilder("[processTransform]: add size: "),
        )
}
