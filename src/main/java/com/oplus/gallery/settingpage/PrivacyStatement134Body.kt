/*
 * Given a TextView, returns one fixed string resource read through the held context on every call.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

internal class PrivacyStatement134Body(private val context: Context) : (TextView) -> CharSequence {
    override fun invoke(textView: TextView) = context.getString(R.string.export_settings_privacy_statement_1_1_3_4_gallery02)
}
