/*
 * Serves as a TextView text provider whose result is always the same string resource, fetched from
 * the stored Context.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

class PrivacyStatementBodyIntro(private val context: Context) : (TextView) -> CharSequence {
    override fun invoke(textView: TextView): CharSequence =
        context.getString(R.string.export_settings_privacy_statement_1_1_2_3_gallery02)
}
