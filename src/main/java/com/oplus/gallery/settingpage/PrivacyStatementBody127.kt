/*
 * Supplies one fixed paragraph of the privacy statement, reading its string resource from the held
 * context on every invoke call.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

internal class PrivacyStatementBody127(private val context: Context) : (TextView) -> CharSequence {
    override fun invoke(textView: TextView): CharSequence {
        val data = context.getString(R.string.export_settings_privacy_statement_1_2_7_0_gallery01)
        return data
    }

}
