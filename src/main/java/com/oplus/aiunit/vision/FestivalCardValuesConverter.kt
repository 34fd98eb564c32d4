package com.oplus.aiunit.vision

import android.content.ContentValues
import com.oplus.gallery.foundation.dbaccess.convert.IConvert

class FestivalCardValuesConverter(
    @JvmField val contentValuesList: ArrayList<ContentValues>,
    @JvmField val mode: Int
) : IConvert<Void?, Array<ContentValues>> {

    /** Returns the collected content values as an array; the input is ignored.
     *
     * @param o The ignored input.
     * @return The converted ContentValues as Array.
     */
    override fun convert(o: Void?): Array<ContentValues> {
        // Each call copies contentValuesList into a new array, so later changes to the list do not
        // alter an array already returned. The input o is never read.
        when (this@FestivalCardValuesConverter.mode) {
            0 -> {
                return this@FestivalCardValuesConverter.contentValuesList.toTypedArray<ContentValues>()
            }
            else -> {
                return this@FestivalCardValuesConverter.contentValuesList.toTypedArray<ContentValues>()
            }
        }
    }
}
