/*
 * Supplies the short statement's heading text, which PrivacyPolicyShortSection sets as the section
 * title before its bodies.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

/**
 * 隐私明书（5.0.0.0版本） - 标题
 */
internal class PrivacyPolicyShortTitle(private val context: Context) : (TextView) -> CharSequence {
    override fun invoke(textView: TextView) =
        context.getString(R.string.export_settings_privacy_statement_5_0_0_0_gallery01)
}
