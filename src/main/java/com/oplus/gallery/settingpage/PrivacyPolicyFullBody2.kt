/*
 * Supplies the full statement's second body paragraph; PrivacyPolicyFullSection adds it only when
 * the alternate-brand flag is false.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

/**
 * 隐私明书 (8.0.0.0版本)
 */
internal class PrivacyPolicyFullBody2(private val context: Context) : (TextView) -> CharSequence {
    override fun invoke(textView: TextView): String = context.getString(R.string.export_settings_privacy_statement_8_0_0_0_gallery04)
}
