package com.oplus.aiunit.vision

import android.content.ContentValues
import com.oplus.gallery.foundation.dbaccess.convert.IConvert

/**
 * A converter that hands back the given [ContentValues] unchanged, whatever its kind.
 */
class BulkInsertValuesConverter(
    val values: Array<ContentValues>,
    val kind: Int
) : IConvert<Void, Array<ContentValues>> {
    /**
     * The input is ignored and may be null. The same array instance is returned on every call,
     * whatever kind holds.
     */
    override fun convert(value: Void?): Array<ContentValues> {
        return values
    }
}
