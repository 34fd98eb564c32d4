/*
 * Supplies the paragraph after the first section title, read from string resources with the held
 * context.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

class PrivacyStatementBody9000Second(private val context: Context) : (TextView) -> CharSequence {
    override fun invoke(textView: TextView): CharSequence {
        return context.getString(R.string.export_settings_privacy_statement_9_0_0_0_gallery02)
    }
}
