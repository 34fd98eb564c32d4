/*
 * Supplies the heading text that PrivacyPolicyFullSection passes to sectionTitle before any of its
 * bodies.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

/**
 * 隐私明书 (8.0.0.0版本) - 标题
 */
internal class PrivacyPolicyFullTitle(private val context: Context) : (TextView) -> CharSequence {
    override fun invoke(textView: TextView): String = context.getString(R.string.export_settings_privacy_statement_8_0_0_0_gallery01)
}
