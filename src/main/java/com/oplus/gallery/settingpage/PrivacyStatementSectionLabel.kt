/*
 * Works as a TextView-to-text function whose result is one fixed string resource from the stored
 * Context.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

class PrivacyStatementSectionLabel(private val context: Context) : (TextView) -> CharSequence {
    override fun invoke(textView: TextView): CharSequence =
        context.getString(R.string.export_settings_privacy_statement_1_1_0_0_gallery01)
}
