/*
 * Title provider that ignores the TextView it receives and returns the 7_0_0_0 gallery01 statement
 * string from its Context.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

internal class PrivacyStatementSevenSectionTitle(private val context: Context) : (TextView) -> CharSequence {
    override fun invoke(textView: TextView): CharSequence {
        return context.getString(R.string.export_settings_privacy_statement_7_0_0_0_gallery01)
    }
}
