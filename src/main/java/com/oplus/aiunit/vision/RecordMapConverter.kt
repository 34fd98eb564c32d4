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
@Suppress("UNCHECKED_CAST")
class RecordMapConverter<R>(map: MutableMap<String, Any>, private val type: Int) : IConvert<Cursor?, R> {
    // The callers hand in their map as MutableMap<String, Any>; the counts stored in it are Ints.
    private val map = map as MutableMap<String, Int>

    /**
     * Types 0 and 1 count rows into map and return Unit; others return ContentValues holding map
     * as JSON under "value". A null cursor leaves map unchanged. R is what the caller's request
     * expects back.
     */
    override fun convert(cursor: Cursor?): R {
        return when (type) {
            0 -> SeniorPickedTrackManager.run {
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
        } as R
    }
}
