/*
 * Supplies a statement body paragraph as plain text, for use wherever a (TextView) -> CharSequence
 * body is expected.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

/**
 * 隐私声明 (1.1.3.1版本) - 正文2
 */
internal class PrivacyPolicyStatement113Body(private val context: Context) :
    (TextView) -> CharSequence {
    override fun invoke(textView: TextView) =
        context.getString(R.string.export_settings_privacy_statement_1_1_3_1_gallery02)
}
