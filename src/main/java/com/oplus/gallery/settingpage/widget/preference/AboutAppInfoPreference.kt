/*
 * A settings row that shows the app version. After the standard binding, it finds the app_version
 * text view in the bound layout and fills it with the upgrade_app_version string, formatted with
 * the current version name.
 */
package com.oplus.gallery.settingpage.widget.preference

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.preference.COUIPreference
import com.oplus.gallery.foundation.util.version.AppVersionUtils
import com.oplus.gallery.settingpage.R

class AboutAppInfoPreference : COUIPreference {

    constructor(context: Context) : this(context, null)
    /**
     * With no style given, the row falls back to switchPreferenceStyle, like TipsSwitchPreference.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        androidx.preference.R.attr.switchPreferenceStyle
    )
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)


    override fun onBindViewHolder(viewHolder: PreferenceViewHolder) {
        super.onBindViewHolder(viewHolder)
        // findViewById returns null when the layout has no such view, and the safe calls then
        // leave the row unchanged.
        val appVersion = viewHolder.itemView.findViewById<TextView>(R.id.app_version)
        appVersion?.text =
            appVersion?.context?.resources?.getString(
                com.oplus.gallery.settingpage.R.string.upgrade_app_version,
                AppVersionUtils.getVersionName(appVersion.context)
            )
    }
}
