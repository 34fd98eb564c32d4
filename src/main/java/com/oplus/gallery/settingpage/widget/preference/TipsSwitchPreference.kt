/*
 * A switch preference whose title has a right-side icon that opens a tooltip. On bind, one shared
 * listener is attached to the icon and a DelayedTask is posted for the title and icon. The setters
 * store the tooltip text and the close icon choice in that listener. The listener builds the
 * tooltip on the first valid click and reuses it afterwards, so setter calls made after that click
 * do not change the tooltip already built.
 */
package com.oplus.gallery.settingpage.widget.preference

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.preference.COUISwitchPreference
import com.garberex.appcompat.tooltips.COUIToolTips
import com.oplus.aiunit.vision.DelayedTask
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.isActivityInvalid
import com.oplus.gallery.settingpage.R

class TipsSwitchPreference : COUISwitchPreference {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        androidx.preference.R.attr.switchPreferenceStyle
    )
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr)

    /**
     * Lazy and kept for the preference's lifetime, so text set before binding survives every
     * rebind.
     */
    private val tipsListener: TipsToolTipListener by lazy {
        TipsToolTipListener()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val rightIcon = holder.findViewById(R.id.setting_title_right_icon) as? ImageView
        rightIcon?.setOnClickListener(tipsListener)
        val titleTextView = dividerStartAlignView as? TextView
        titleTextView?.post(DelayedTask(titleTextView, rightIcon, 8))
    }

    fun setTipsContent(content: String) {
        tipsListener.tipsContent = content
    }

    fun setTipsContent(@StringRes stringId: Int) {
        tipsListener.tipsContent = context.getString(stringId)
    }

    fun setIsShowTipsCloseIcon(showTipsCloseIcon: Boolean) {
        tipsListener.showCloseIcon = showTipsCloseIcon
    }

    /**
     * A nested class, not inner, so it keeps no reference to the preference; state arrives only
     * through its fields.
     */
    class TipsToolTipListener : View.OnClickListener {
        var toolTips: COUIToolTips? = null
        var showCloseIcon: Boolean = false
        var tipsContent: String = ""
        override fun onClick(view: View) {
            // Once a tooltip is cached, it is shown as it is, whatever the current content or
            // showCloseIcon values.
            toolTips?.let {
                it.show(view)
            } ?: run {
                // Inverts the flag: setIsShowTipsCloseIcon(true) gives false here, so 0 is passed
                // to COUIToolTips; the default false passes 1.
                val showDismissView = showCloseIcon.not()
                // Nothing is cached on this path, so the next click tries again to build the
                // tooltip.
                if (view.context.isActivityInvalid()) {
                    GLog.w(
                        TAG,
                        LogTextBuilderUtils.newLogBuilder(
                            "[onClick] skip show tool tips, activity invalid, content :"
                        ).append(tipsContent).toString()
                    )
                    return
                }
                val mToolTips = COUIToolTips(view.context, if (showDismissView) 1 else 0)
                // Touching outside the tooltip dismisses it.
                mToolTips.setDismissOnTouchOutside(true)
                mToolTips.setContent(tipsContent)
                mToolTips.show(view)
                // Cached so later clicks reuse this instance instead of building a new one.
                toolTips = mToolTips
            }
        }
    }

    companion object {
        private const val TAG = "TipsSwitchPreference"
    }
}
