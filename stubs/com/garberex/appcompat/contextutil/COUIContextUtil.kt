// Stand-in for the outside UI library's context helper: resolves theme attributes to colours.
package com.garberex.appcompat.contextutil

import android.content.Context
import android.util.TypedValue

object COUIContextUtil {
    /** The colour that the theme attribute [attr] names, or [defaultColor] where the theme lacks it. */
    @JvmStatic
    @JvmOverloads
    fun getAttrColor(context: Context?, attr: Int, defaultColor: Int = 0): Int {
        context ?: return defaultColor
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) return defaultColor
        return if (value.resourceId != 0) {
            runCatching { context.getColor(value.resourceId) }.getOrDefault(defaultColor)
        } else if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            value.data
        } else {
            defaultColor
        }
    }
}
