/*
 * Supplies a fixed localized privacy-statement body string as the text for a TextView; the
 * TextView argument is not used.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

internal class PrivacyStatement1111Body(
    private val context: Context
) : (TextView) -> CharSequence {

    override fun invoke(textView: TextView): CharSequence {
        return context.getString(R.string.export_settings_privacy_statement_1_1_1_1_gallery02)
    }
}
