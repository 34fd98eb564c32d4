/*
 * Returns the closing paragraph of the second section group, looked up by the held context in
 * resources.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

class PrivacyStatementBody9100Third(private val context: Context) : (TextView) -> CharSequence {
    override fun invoke(textView: TextView): CharSequence {
        return context.getString(R.string.export_settings_privacy_statement_9_1_0_0_gallery03)
    }
}
