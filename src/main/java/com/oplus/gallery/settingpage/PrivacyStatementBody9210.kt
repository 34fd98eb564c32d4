/*
 * Returns a paragraph in the third section group, after its opening paragraph, read from string
 * resources.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

class PrivacyStatementBody9210(private val context: Context) : (TextView) -> CharSequence {
    override fun invoke(textView: TextView): CharSequence {
        return context.getString(R.string.export_settings_privacy_statement_9_2_1_0_gallery01)
    }
}
