// Stand-in for the outside UI library's preference group: a plain AndroidX PreferenceCategory.
package com.garberex.appcompat.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.PreferenceCategory

open class COUIPreferenceCategory : PreferenceCategory {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
