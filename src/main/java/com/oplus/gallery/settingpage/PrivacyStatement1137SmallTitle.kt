/*
 * Text provider returning one string resource, read from the stored context's resources on every
 * call.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

class PrivacyStatement1137SmallTitle(private val context: Context) : Function1<TextView, CharSequence> {
    override fun invoke(p1: TextView): CharSequence {
        return context.getString(R.string.export_settings_privacy_statement_1_1_3_7_gallery01)
    }
}
