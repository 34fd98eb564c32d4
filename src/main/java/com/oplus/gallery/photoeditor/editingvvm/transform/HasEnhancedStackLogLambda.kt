/*
 * Lazily builds a log line with the stack index, the enhance flag and the full record list, all
 * captured when the lambda is created.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

internal class HasEnhancedStackLogLambda(
    private val stackIndex: Int,
    private val hasEnhance: Boolean,
    private val recordList: List<OperatingRecord>
) : () -> String? {
    override fun invoke(): String? = LogTextBuilderUtils.newLogBuilder("hasEnhanced, stackIndex=")
        .append(stackIndex)
        .append(", hasEnhance=").append(hasEnhance)
        .append(", recordList=").append(recordList)
        .toString()
}
