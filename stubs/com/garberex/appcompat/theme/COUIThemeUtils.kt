// Stand-in for the outside UI library's theme helper: resolves theme attributes.
package com.garberex.appcompat.theme

import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue

object COUIThemeUtils {
    @JvmStatic
    fun getThemeAttrColor(context: Context?, attr: Int): Int {
        context ?: return 0
        val a = context.obtainStyledAttributes(intArrayOf(attr))
        try {
            return a.getColor(0, 0)
        } finally {
            a.recycle()
        }
    }

    @JvmStatic
    fun getThemeAttrColorStateList(context: Context?, attr: Int): ColorStateList? {
        context ?: return null
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) return null
        return if (value.resourceId != 0) context.getColorStateList(value.resourceId) else ColorStateList.valueOf(value.data)
    }
}
