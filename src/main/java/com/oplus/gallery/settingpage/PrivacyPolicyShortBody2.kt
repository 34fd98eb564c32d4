/*
 * Supplies the short statement's second and final body paragraph, which PrivacyPolicyShortSection
 * adds last.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

/**
 * 隐私明书（5.0.0.0版本） - 正文2
 */
internal class PrivacyPolicyShortBody2(private val context: Context) : (TextView) -> CharSequence {
    override fun invoke(textView: TextView) =
        context.getString(R.string.export_settings_privacy_statement_5_0_0_0_gallery03)
}
