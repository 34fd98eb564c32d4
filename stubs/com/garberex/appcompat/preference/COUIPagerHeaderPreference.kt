// Stand-in for the outside UI library's header text row: a plain, unselectable Preference.
package com.garberex.appcompat.preference

import android.content.Context
import android.util.AttributeSet

open class COUIPagerHeaderPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    COUIPreference(context, attrs) {
    init {
        isSelectable = false
    }
}
