/*
 * Text provider that ignores the TextView it receives and returns the gallery04_01 statement
 * string resolved through its Context.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

internal class PrivacyPolicyBodyText1000Gallery0401(private val context: Context) : (TextView) -> CharSequence {
    override fun invoke(textView: TextView): CharSequence {
        return context.getString(R.string.export_settings_privacy_statement_1_0_0_0_gallery04_01)
    }
}
