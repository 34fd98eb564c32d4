/*
 * Delegates to OplusUnitConversionUtils, building a new instance from the context on every call.
 */
package com.oplus.gallery.addon.utils

import android.content.Context
import com.heytap.addon.util.OplusUnitConversionUtils

object OplusUnitConversionUtilsWrapper {
    @JvmStatic
    fun getUnitValue(context: Context, value: Long): String? {
        return OplusUnitConversionUtils(context).getUnitValue(value)
    }
}
