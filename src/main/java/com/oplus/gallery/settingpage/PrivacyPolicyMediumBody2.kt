/*
 * Supplies the medium statement's second body paragraph, which PrivacyPolicyMediumSection places
 * between Body1 and Body3.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

internal class PrivacyPolicyMediumBody2(private val context: Context) : (TextView) -> CharSequence {
    override fun invoke(textView: TextView) =
        context.getString(R.string.export_settings_privacy_statement_4_0_0_0_gallery03)
}
