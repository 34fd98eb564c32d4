/*
 * Text provider, passed to boldBody, that ignores the TextView and returns the gallery03 statement
 * string from its Context.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

internal class PrivacyPolicyBoldBodyText1000Gallery03(private val context: Context) : (TextView) -> CharSequence {
    override fun invoke(textView: TextView): CharSequence {
        return context.getString(R.string.export_settings_privacy_statement_1_0_0_0_gallery03)
    }
}
