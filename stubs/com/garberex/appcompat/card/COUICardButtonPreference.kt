// Stand-in for the outside UI library's card row with a button: a COUIPreference whose button
// click (b) runs the row's click.
package com.garberex.appcompat.card

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.garberex.appcompat.preference.COUIPreference

open class COUICardButtonPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    COUIPreference(context, attrs) {
    companion object {
        /** The button [button] was tapped: runs the row's click listener. */
        @JvmStatic
        fun b(preference: COUICardButtonPreference, button: TextView) {
            preference.onPreferenceClickListener?.onPreferenceClick(preference)
        }
    }
}
