/*
 * Returns one fixed privacy-statement title from string resources each time it is invoked,
 * ignoring the TextView it receives.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

internal class PrivacyStatement1131Title(
    private val context: Context
) : (TextView) -> CharSequence {

    override fun invoke(textView: TextView): CharSequence {
        return context.getString(R.string.export_settings_privacy_statement_1_1_3_1_gallery01)
    }
}
