/*
 * Shows the lasso tool icon and picks its drawable from the stored direction.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.penviews

import android.content.Context
import android.util.AttributeSet
import com.valberen.vfxsdk.doodleengine.R

class LassoView constructor(
    context: Context, attrs: AttributeSet? = null
) : AbsPenView(context, attrs) {

    init {
        contentDescription = context.getString(R.string.de_toolkit_lasso)
    }

    /**
     * While animating, the _m_v icon is used whatever the direction; otherwise the vertical or
     * horizontal icon follows direction.
     */
    override fun onDirectionChanged(value: Int, animate: Boolean) {
        if (animate) {
            setImageResource(R.drawable.de_toolkit_ic_lasso_m_v)
        } else {
            if (direction == DIRECTION_VERTICAL) {
                setImageResource(R.drawable.de_toolkit_ic_lasso_v)
            } else {
                setImageResource(R.drawable.de_toolkit_ic_lasso_h)
            }
        }
    }

}
