/*
 * Marks an operating record as parametric by overriding isParametric to true; construction passes
 * straight through to OperatingRecord.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import androidx.collection.ArrayMap

/**
 * 参数化的操作记录
 */
open class ParametricRecord(
    cmd: String,
    arguments: ArrayMap<String, Any>,
    timestamp: Float = 0f,
) : OperatingRecord(cmd, arguments, timestamp) {
    override fun isParametric(): Boolean = true
}
