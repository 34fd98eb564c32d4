/*
 * Builds, in invoke, the checkOliveSaveTypeIfNeed log line reporting the chosen file save type
 * together with the olive flag and the has-not-olive-edit flag.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class FileSaveTypeLogMessage(
    private val type: FileSaveType,
    private val isOlive: Boolean,
    private val hasNotOliveEdit: Boolean
) : () -> String? {
    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("[checkOliveSaveTypeIfNeed] fileSaveType = ")
            .append(type).append(", isOlive = ").append(isOlive)
            .append(", hasNotOliveEdit = ").append(hasNotOliveEdit).toString()
    }
}
