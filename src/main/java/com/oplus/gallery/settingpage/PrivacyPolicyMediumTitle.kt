/*
 * Supplies the medium statement's heading, which PrivacyPolicyMediumSection passes to sectionTitle
 * first.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

internal class PrivacyPolicyMediumTitle(private val context: Context) : (TextView) -> CharSequence {
    override fun invoke(textView: TextView) =
        context.getString(R.string.export_settings_privacy_statement_4_0_0_0_gallery01)

}
