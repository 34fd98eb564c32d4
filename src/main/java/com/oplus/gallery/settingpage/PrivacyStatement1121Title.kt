/*
 * Returns one fixed localized heading string from the held Context, whatever TextView is passed in
 * when invoked.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

internal class PrivacyStatement1121Title(private val context: Context) : (TextView) -> CharSequence {
    override fun invoke(smallTitle: TextView): CharSequence {
        return context.getString(
            R.string.export_settings_privacy_statement_1_1_2_1_gallery01
        )
    }
}
