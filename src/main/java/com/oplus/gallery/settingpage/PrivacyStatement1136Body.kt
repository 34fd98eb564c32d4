/*
 * When invoked with a TextView, resolves and returns a single string resource through the stored
 * context.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

class PrivacyStatement1136Body(private val context: Context) : Function1<TextView, CharSequence> {
    override fun invoke(p1: TextView): CharSequence {
        return context.getString(R.string.export_settings_privacy_statement_1_1_3_6_gallery02)
    }
}
