/*
 * Returns one fixed string resource, read through the stored Context, each time it is invoked with
 * a TextView.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

class PrivacyStatementBodyNotice(private val context: Context) : (TextView) -> CharSequence {
    override fun invoke(textView: TextView): CharSequence =
        context.getString(R.string.export_settings_privacy_statement_1_1_1_1_gallery02)
}
