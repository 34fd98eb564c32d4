/*
 * Lets the save task treat several extra-data writers as one: flags are OR-ed, space needs are
 * summed, and preparation and writing run in list order.
 */
package com.oplus.gallery.pictureeditorpage.frame.task

import android.net.Uri

/**
 * 扩展数据写入器集合
 *
 */
class ExtendDataWriterList(private val writers: List<IExtendDataWriter>) {
    fun getExtendDataTagFlags(): Int {
        return writers.fold(0) { acc, writer -> acc or writer.extendDataTagFlags }
    }

    /**
     * Stops at the first writer that fails, leaving later writers unprepared; an empty list yields
     * true.
     */
    fun prepare(): Boolean {
        writers.forEach { writer ->
            if (!writer.prepare()) {
                return false
            }
        }
        return true
    }

    fun writeExtendData(fileUri: Uri) {
        writers.forEach { writer ->
            writer.writeExtendData(fileUri)
        }
    }

    fun getNeedStorageSpace(): Int {
        return writers.sumOf { it.needStorageSpace }
    }
}
