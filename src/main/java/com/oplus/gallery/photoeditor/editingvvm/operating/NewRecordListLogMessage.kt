/*
 * Builds the log line listing the effect names of the records about to be recovered; vm.isAlive is
 * read when the message is invoked, not when it is constructed.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class NewRecordListLogMessage(
    private val newRecordList: List<OperatingRecord>,
    private val vm: OperatingVM
) : () -> String? {
    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("[checkAndRecoverEffect] newRecordList = ")
            .append(newRecordList.map { it.effectName })
            .append(", isVMActive = ").append(vm.isAlive).toString()
    }
}
