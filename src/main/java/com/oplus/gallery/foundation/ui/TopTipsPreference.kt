/*
 * A preference that shows a top tips view and never takes a selection. On each bind it fills that
 * view from the title, the icon and up to two optional buttons. Button text resources and
 * listeners are kept in fields so that every rebind replays them. The last bound tips view is
 * cached, so setPositiveAction and setNegativeAction also change a row that is already on screen.
 */
package com.oplus.gallery.foundation.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.preference.COUIPreference
import com.garberex.appcompat.tips.def.COUIDefaultTopTips

class TopTipsPreference(context: Context, attrs: AttributeSet? = null) : COUIPreference(context, attrs) {

    /**
     * A null resource means no text is set for that button; its listener is still passed on as
     * stored.
     */
    private var positiveButtonTextRes: Int? = null
    private var negativeButtonTextRes: Int? = null
    private var positiveButtonListener: View.OnClickListener? = null
    private var negativeButtonListener: View.OnClickListener? = null
    /**
     * Found on the latest bind; stays null before the first bind or if the layout lacks
     * top_tip_view.
     */
    private var tipsView: COUIDefaultTopTips? = null

    init {
        // The layout must contain top_tip_view, or the bind finds nothing to fill.
        layoutResource=R.layout.common_top_tips_preference
        isSelectable = false;
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        tipsView = holder?.itemView?.findViewById(R.id.top_tip_view)
        tipsView?.run {
            setTipsText(title?.toString())
            setStartIcon(icon)

            // Each button's text is cleared before it is set again. This way a recycled view, or a
            // resource changed to null, leaves no old text behind.
            setPositiveButton(null)
            setPositiveButtonListener(positiveButtonListener)
            positiveButtonTextRes?.let {
                setPositiveButton(context.getString(it))
            }
            setNegativeButton(null)
            setNegativeButtonListener(negativeButtonListener)
            negativeButtonTextRes?.let {
                setNegativeButton(context.getString(it))
            }

            // Same title alignment as RtlCOUIJumpPreference, applied to the title inside the tips
            // view.
            findViewById<View>(R.id.title)?.run {
                this.textDirection = View.TEXT_DIRECTION_ANY_RTL
                this.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            }
        }
    }

    /**
     * Stores the action for later binds, then updates the cached view at once if there is one.
     * Passing null clears the text and the listener.
     */
    fun setNegativeAction(resId: Int?, listener: View.OnClickListener?) {
        negativeButtonTextRes = resId
        negativeButtonListener = listener
        tipsView?.run {
            setNegativeButton(null)
            setNegativeButtonListener(negativeButtonListener)
            negativeButtonTextRes?.let {
                setNegativeButton(context.getString(it))
            }
        }
    }

    /**
     * Same as setNegativeAction, but for the positive button.
     */
    fun setPositiveAction(resId: Int?, listener: View.OnClickListener?) {
        positiveButtonTextRes = resId
        positiveButtonListener = listener
        tipsView?.run {
            setPositiveButton(null)
            setPositiveButtonListener(positiveButtonListener)
            positiveButtonTextRes?.let {
                setPositiveButton(context.getString(it))
            }
        }
    }
}
