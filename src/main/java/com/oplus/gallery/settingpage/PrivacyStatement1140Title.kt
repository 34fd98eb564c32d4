/*
 * Returns one fixed localized section heading from the held Context, whatever TextView is passed
 * in when invoked.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

internal class PrivacyStatement1140Title(private val context: Context) :
    (TextView) -> CharSequence {
    override fun invoke(sectionTitle: TextView): CharSequence {
        return context.getString(
            R.string.export_settings_privacy_statement_1_1_4_0_gallery01
        )
    }
}
