package com.oplus.aiunit.vision

import android.content.ContentValues
import android.database.Cursor

import com.oplus.gallery.business_lib.helper.SeniorPickedTrackManager
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.foundation.util.ext.increaseValue
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.recyclebinpage.deleteprotect.DeleteProtectProcessor

/**
 * 合并多个 block
 *
 */
class RecordMapConverter(private val map: MutableMap<String, Int>, private val type: Int) : IConvert<Any?, Any?> {
    /**
     * Types 0 and 1 count rows into map and return Unit; others return ContentValues holding map
     * as JSON under "value". A null cursor leaves map unchanged.
     */
    override fun convert(cursor: Any?): Any? {
        return when (type) {
            0 -> SeniorPickedTrackManager.run {
                val cursor = cursor as Cursor?
                cursor?.apply {
                    // SQL NULL is counted under the empty-string key, apart from any number.
                    while (moveToNext()) {
                        // count how often each value of the first column occurs
                        map.increaseValue(if (isNull(0)) "" else getInt(0).toString())
                    }
                }
                Unit
            }
            1 -> SeniorPickedTrackManager.run {
                val cursor = cursor as Cursor?
                cursor?.apply {
                    while (moveToNext()) {
                        val float = getFloat(0)
                        // Each row's first column, rounded to one decimal by MathUtil.toScale, is
                        // counted as a string key.
                        map.increaseValue(with(MathUtil) { float.toScale(1) }.toString())
                    }
                }
                Unit
            }
            else -> DeleteProtectProcessor.run {
                ContentValues().apply {
                    put("value", JsonUtil.toJson(map))
                }
            }
        }
    }
}
