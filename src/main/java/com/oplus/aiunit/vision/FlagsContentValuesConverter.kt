package com.oplus.aiunit.vision

import android.content.ContentValues
import com.oplus.gallery.foundation.dbaccess.convert.IConvert

/**
 * The update values that set an album row's flags (kind 1: the cache album table's "flags" column).
 */
class FlagsContentValuesConverter(private val flags: Int, private val kind: Int) : IConvert<Void?, ContentValues> {
    override fun convert(obj: Void?): ContentValues = ContentValues().apply { put("flags", flags) }
}
