/*
 * Supplies the short statement's first body paragraph, which PrivacyPolicyShortSection adds
 * directly after the short title.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

/**
 * 隐私明书（5.0.0.0版本） - 正文1
 */
internal class PrivacyPolicyShortBody1(private val context: Context) : (TextView) -> CharSequence {
    override fun invoke(textView: TextView) =
        context.getString(R.string.export_settings_privacy_statement_5_0_0_0_gallery02)
}
