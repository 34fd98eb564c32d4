/*
 * Checks that every record is a transform, adjust or filter record whose version fits a freshly
 * built record of the same type. An empty list passes. The first unsupported type or mismatched
 * version fails the whole list with an empty record list.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.adjustment.AdjustRecord
import com.oplus.gallery.photoeditor.editingvvm.filter.FilterRecord
import com.oplus.gallery.photoeditor.editingvvm.transform.TransformRecord
import kotlin.math.floor

class VersionChecker : OperatingRecordChecker() {
    override fun check(records: List<OperatingRecord>): CheckResult {
        if (records.isEmpty()) {
            GLog.d(TAG, 3) { "[check]: records is empty." }
            return CheckResult(ResultCode.SUCCESS, records)
        }
        // 存在一个record版本大于presetVersionRecord版本，则执行失败；
        for (it in records) {
            // A default-constructed record of the same class supplies the preset version to
            // compare against.
            val presetVersionRecord = when (it) {
                is TransformRecord -> TransformRecord()
                is AdjustRecord -> AdjustRecord()
                is FilterRecord -> FilterRecord()
                else -> return CheckResult(ResultCode.FAIL, emptyList()).apply {
                    GLog.d(TAG, 3) { "[check]: unsupported record = $it" }
                }
            }

            // 不允许在同一业务线中，版本组合为：高版本>低版本，向下兼容低版本的兼容性业务
            val majorVersionEqual = floor(presetVersionRecord.version) == floor(it.version)
            val minorVersionEqual = it.version <= presetVersionRecord.version
            val matchVersion = (majorVersionEqual && minorVersionEqual)
            GLog.i(TAG, 3) {
                "[check]: record version = ${it.version}, preset version = ${presetVersionRecord.version}, " +
                    "matchVersion = $matchVersion"
            }
            if (!matchVersion) {
                return CheckResult(ResultCode.FAIL, emptyList())
            }
        }
        return CheckResult(ResultCode.SUCCESS, records)
    }

    companion object {
        const val TAG = "VersionChecker"
    }
}
