/*
 * A jump preference whose summary and assignment text can switch between the theme's secondary
 * neutral color and its error color. The chosen colors are kept in fields and applied on every
 * bind. The last bound view holder is cached, so a color change made while the row is on screen
 * shows at once.
 */
package com.oplus.gallery.foundation.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.preference.COUIJumpPreference

class DiscolorCOUIJumpPreference(context: Context, attrs: AttributeSet) : COUIJumpPreference(context, attrs) {

    /**
     * The most recent holder from onBindViewHolder; stays null until the first bind, and then the
     * setters only store the color.
     */
    private var viewHolder: PreferenceViewHolder? = null

    /**
     * Starts at the neutral color. Keeping it in a field lets each rebind apply the current state
     * instead of the layout's default color.
     */
    private var summaryColor = getSecondNeutralColor()

    /**
     * Same pattern as summaryColor, but for the assignment text view.
     */
    private var assignmentColor = getSecondNeutralColor()

    private fun getSecondNeutralColor() =
        COUIContextUtil.getAttrColor(
            context,
           com.support.appcompat.R.attr.couiColorSecondNeutral
        )

    /**
     * Reapplies both colors after super binds the row, so a recycled row shows this preference's
     * current colors. A view missing from the layout, or one that is not a TextView, is skipped.
     */
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        viewHolder = holder
        (holder?.findViewById(android.R.id.summary) as? TextView)?.setTextColor(summaryColor)
        (holder?.findViewById(com.support.list.R.id.assignment) as? TextView)?.setTextColor(assignmentColor)
    }

    /**
     * true picks the theme's error color and false goes back to neutral. The color is stored
     * first, so it also holds for later binds, and the cached view is recolored only if a bind has
     * happened.
     */
    fun setAssignmentErrorColor(isError: Boolean) {
        assignmentColor = when (isError) {
            true -> COUIContextUtil.getAttrColor(context, com.support.appcompat.R.attr.couiColorError)
            false -> getSecondNeutralColor()
        }
        (viewHolder?.findViewById(com.support.list.R.id.assignment) as? TextView)?.setTextColor(assignmentColor)
    }


    /**
     * Same as setAssignmentErrorColor, but for the standard summary view.
     */
    fun setSummaryErrorColor(isError: Boolean) {
        summaryColor = when (isError) {
            true -> COUIContextUtil.getAttrColor(context, com.support.appcompat.R.attr.couiColorError)
            false -> getSecondNeutralColor()
        }
        (viewHolder?.findViewById(android.R.id.summary) as? TextView)?.setTextColor(summaryColor)
    }

}
