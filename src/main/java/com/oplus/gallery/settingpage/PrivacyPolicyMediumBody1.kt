/*
 * Supplies the medium statement's first body paragraph, which PrivacyPolicyMediumSection adds
 * right after its title.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

internal class PrivacyPolicyMediumBody1(private val context: Context) : (TextView) -> CharSequence {
    override fun invoke(textView: TextView) =
        context.getString(R.string.export_settings_privacy_statement_4_0_0_0_gallery02)
}
