package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.cshot.ExportCShotTask

/**
 * Multi-line argument dump prefixed by cShotName. getDestinationFolder() is called again each time
 * the message is built.
 */
internal class ExportCShotDumpLog(val task: ExportCShotTask) : Function0<String?> {
    override fun invoke(): String? = StringBuilder().append(task.cShotName)
        .append("[#run] dump task args\n releaseCShotData: ").append(task.releaseCShotData)
        .append(",\n getDestinationFolder: ").append(task.destinationFolder)
        .append(",\n selectedIds: ").append(task.selectFiles)
        .append(",\n selectFiles: ").append(task.selectFiles.toTypedArray().contentToString())
        .append("\n isFavorite: ").append(task.isFavorite)
        .append('\n')
        .toString()
}
