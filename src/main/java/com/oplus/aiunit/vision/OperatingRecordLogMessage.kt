/*
 * Builds the log text for isNeedDisableStyleForOlive by appending the top OperatingRecord to a
 * fixed prefix. The string is built only when the lambda is invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

class OperatingRecordLogMessage(private val topOperateRecord: OperatingRecord) :
    () -> String {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("isNeedDisableStyleForOlive: ")
            .append(topOperateRecord)
            .toString()
    }
}
