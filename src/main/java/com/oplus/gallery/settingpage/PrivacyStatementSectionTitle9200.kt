/*
 * Returns the third section title, which heads the last group, ending with the linked paragraph.
 * The text is a string resource.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

class PrivacyStatementSectionTitle9200(private val context: Context) : (TextView) -> CharSequence {
    override fun invoke(textView: TextView): CharSequence {
        return context.getString(R.string.export_settings_privacy_statement_9_2_0_0_gallery01)
    }
}
