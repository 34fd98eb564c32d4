/*
 * Supplies a statement body paragraph typed as String, so callers get plain text with no spans or
 * links.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

/***
 * 隐私声明 (1.2.8.0版本) - 正文1
 */
internal class PrivacyPolicyStatement1280Body(private val context: Context) : (TextView) -> CharSequence{
    override fun invoke(textView: TextView): String = context.getString(R.string.export_settings_privacy_statement_1_2_8_0_gallery01)
}
