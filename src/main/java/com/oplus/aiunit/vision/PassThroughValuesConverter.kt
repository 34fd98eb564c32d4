/*
 * Converts a Void? input into ContentValues by returning the values bound at construction, with
 * one index routed elsewhere.
 */
package com.oplus.aiunit.vision

import android.content.ContentValues

import com.oplus.gallery.foundation.dbaccess.convert.IConvert

/**
 * Converter shared by several call sites. The case index picks the call site;
 * each case hands the bound values back.
 */
class PassThroughValuesConverter(
    @JvmField val values: ContentValues,
    @JvmField val caseIndex: Int
) : IConvert<Void?, ContentValues> {

    override fun convert(obj: Void?): ContentValues {
        // Every index other than 18, including negative ones or ones above 28, returns the bound
        // values unchanged.
        return when (caseIndex) {
            0 -> values
            1 -> values
            2 -> values
            3 -> values
            4 -> values
            5 -> values
            6 -> values
            7 -> values
            8 -> values
            9 -> values
            10 -> values
            11 -> values
            12 -> values
            13 -> values
            14 -> values
            15 -> values
            16 -> values
            17 -> values
            // Index 18 is the only case that delegates, passing both the bound values and the
            // input to ExpandParseSaveDbCoroutine.passThroughValues.
            18 -> ExpandParseSaveDbCoroutine.passThroughValues(values, obj)
            19 -> values
            20 -> values
            21 -> values
            22 -> values
            23 -> values
            24 -> values
            25 -> values
            26 -> values
            27 -> values
            28 -> values
            else -> values
        }
    }
}
