/*
 * Supplies one fixed paragraph of the third section, reading its string resource from the held
 * context on every invoke call.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

internal class PrivacyStatementSection3Body2(private val context: Context) : (TextView) -> CharSequence {
    override fun invoke(textView: TextView): CharSequence {
        val data = context.getString(R.string.export_settings_privacy_statement_2_0_0_0_gallery02)
        return data
    }

}
