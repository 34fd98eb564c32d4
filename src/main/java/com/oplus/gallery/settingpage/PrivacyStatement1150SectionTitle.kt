package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

/**
 * Supplies section title text as a (TextView) -> CharSequence lambda.
 */
class PrivacyStatement1150SectionTitle(private val context: Context) : (TextView) -> CharSequence {
    override fun invoke(textView: TextView): CharSequence {
        // Resolved on each call, so it follows the context's current locale.
        return context.getString(R.string.export_settings_privacy_statement_1_1_5_0_gallery01)
    }
}
