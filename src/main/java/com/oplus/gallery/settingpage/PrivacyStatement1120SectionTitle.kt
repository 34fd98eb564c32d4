/*
 * Text provider: when invoked with a TextView, returns one string resource looked up through the
 * stored context.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

class PrivacyStatement1120SectionTitle(private val context: Context) : Function1<TextView, CharSequence> {
    override fun invoke(p1: TextView): CharSequence {
        return context.getString(R.string.export_settings_privacy_statement_1_1_2_0_gallery01)
    }
}
