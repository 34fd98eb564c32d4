/*
 * Shows the eraser tool icon. It reports stroke or alpha settings and keeps the base default for
 * color settings.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.penviews

import android.content.Context
import android.util.AttributeSet
import com.valberen.vfxsdk.doodleengine.R

class EraserView constructor(
    context: Context, attrs: AttributeSet? = null
) : AbsPenView(context, attrs) {

    init {
        contentDescription = context.getString(R.string.de_toolkit_eraser)
    }

    /**
     * While animating, the _m_v icon is used whatever the direction; otherwise the vertical or
     * horizontal icon follows the stored direction.
     */
    override fun onDirectionChanged(value: Int, animate: Boolean) {
        if (animate) {
            setImageResource(R.drawable.de_toolkit_ic_eraser_m_v)
        } else {
            if (direction == DIRECTION_VERTICAL) {
                setImageResource(R.drawable.de_toolkit_ic_eraser_v)
            } else {
                setImageResource(R.drawable.de_toolkit_ic_eraser_h)
            }
        }
    }

    override fun hasStrokeOrAlphaSettings() = true

}
