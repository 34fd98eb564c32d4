/*
 * Supplies a small title as plain text, looked up from string resources on each call.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

internal class PrivacyPolicySmallTitle(private val context: Context) : (TextView) -> CharSequence {
    override fun invoke(smallTitle: TextView) =
        context.getString(R.string.export_settings_privacy_statement_1_1_3_2_gallery01)
}
