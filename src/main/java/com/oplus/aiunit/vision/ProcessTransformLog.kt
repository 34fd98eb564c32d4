/*
 * Builds, only when invoked, a log line giving the size of the transform record list.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

class ProcessTransformLog(private val transformRecordList: List<OperatingRecord>) : () -> String? {
    override fun invoke(): String? {
        return "[processTransform]: remove size: ${transformRecordList.size}"
    }
}
