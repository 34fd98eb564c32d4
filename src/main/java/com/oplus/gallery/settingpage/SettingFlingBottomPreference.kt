/*
 * Shows one tappable text row at the bottom of a settings list and sets it up only when the device
 * region is CN. On each bind it finds the text view, hides it outside that region, and otherwise
 * adapts its font size, opens a link from resources on tap, adds a press ripple, puts an arrow on
 * the trailing side and shows a copy popup on long press. Every bind builds new listeners and a
 * new popup, so nothing carries over between binds.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.net.toUri
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.textutil.COUIChangeTextUtil
import com.garberex.appcompat.textviewcompatutil.COUITextViewCompatUtil
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils

class SettingFlingBottomPreference
constructor(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {

    init {
        layoutResource = R.layout.setting_about_preference_bottom_filing_info
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // If the layout has no txt_filing_info, or that view is not a TextView, the cast yields
        // null and the row is left as inflated.
        val textView = holder?.findViewById(R.id.txt_filing_info) as? TextView
        if (textView == null) return
        if (!FeatureUtils.isRegionCN) {
            textView.visibility = View.GONE
            return
        }
        textView.isClickable = true
        COUIChangeTextUtil.adaptFontSize(textView, DEFAULT_ADAPT_FONT_SIZE_LEVEL)
        textView.setOnClickListener {
            textView.context.let {
                val uri = it.resources.getString(R.string.setting_filing_info_link)
                it.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        uri.toUri()
                    )
                )
            }
        }
        COUITextViewCompatUtil.setPressRippleDrawable(textView)

        if (ResourceUtils.isRTL(textView.context)) {
            val drawable = textView.context?.getDrawable(com.oplus.gallery.basebiz.R.drawable.basebiz_filing_info_arrow_left)
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; with empty bounds the arrow would not show.
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            textView.setCompoundDrawables(drawable, null, null, null)
        } else {
            val drawable = textView.context?.getDrawable(com.oplus.gallery.basebiz.R.drawable.basebiz_filing_info_arrow)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            textView.setCompoundDrawables(null, null, drawable, null)
        }

        val rect = Rect()
        val filingPopupWindow = FilingPopupWindow().apply {
            textView.context.let { context ->
                this.initCopyFilingPopupWindow(context, rect, textView.text.toString())
            }
        }
        textView.setOnLongClickListener {
            filingPopupWindow.let { popupWindow ->
                textView.apply {
                    popupWindow.showCopyFilingPopupWindow(context, rect, this)
                }
            }
            // Returning true consumes the long press, so the click listener does not also open the
            // link.
            true
        }
    }

    companion object {
        private const val DEFAULT_ADAPT_FONT_SIZE_LEVEL = 3
    }
}
