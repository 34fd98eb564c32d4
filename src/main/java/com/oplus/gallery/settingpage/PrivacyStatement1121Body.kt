package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

/**
 * Supplies body text wherever a (TextView) -> CharSequence lambda is expected.
 */
class PrivacyStatement1121Body(private val context: Context) : (TextView) -> CharSequence {
    override fun invoke(textView: TextView): CharSequence {
        // Resolved on each call, so it follows the context's current locale.
        return context.getString(R.string.export_settings_privacy_statement_1_1_2_1_gallery02)
    }
}
