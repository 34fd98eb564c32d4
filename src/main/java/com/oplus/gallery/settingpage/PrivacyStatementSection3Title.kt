/*
 * Supplies the heading text that the third section passes to sectionTitle, read from a string
 * resource on every invoke call.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

internal class PrivacyStatementSection3Title(private val context: Context) : (TextView) -> CharSequence {
    override fun invoke(textView: TextView): CharSequence {
        val data = context.getString(R.string.export_settings_privacy_statement_2_0_0_0_gallery01)
        return data
    }

}
