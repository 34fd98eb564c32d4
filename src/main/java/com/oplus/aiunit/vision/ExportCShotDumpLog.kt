/*
 * Builds, only when invoked, a multi-line log message that dumps an export task's name, data,
 * destination folder, selected ids, selected files and favorite flag.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.cshot.ExportCShotTask

internal class ExportCShotDumpLog(val task: ExportCShotTask) : Function0<String?> {
    override fun invoke(): String? = StringBuilder().append(task.getCShotName())
        .append("[#run] dump task args\n releaseCShotData: ").append(task.data)
        .append(",\n getDestinationFolder: ").append(task.getCShotFolder())
        .append(",\n selectedIds: ").append(task.selectedIds)
        .append(",\n selectFiles: ").append(task.selectFileImageInfos.toTypedArray().contentToString())
        .append("\n isFavorite: ").append(task.isFavorite)
        .append('\n')
        .toString()
}
