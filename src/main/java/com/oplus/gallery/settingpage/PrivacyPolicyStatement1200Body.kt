/*
 * Supplies another statement body paragraph, looked up from string resources each time it is
 * invoked with a TextView.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

/**
 * 隐私声明 (1.2.0.0版本) - 正文3
 */
internal class PrivacyPolicyStatement1200Body(private val context: Context) : (TextView) -> CharSequence {
    override fun invoke(textView: TextView) = context.getString(R.string.export_settings_privacy_statement_1_2_0_0_gallery03)
}
