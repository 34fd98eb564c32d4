/*
 * Supplies the tail of the privacy statement text as one fixed string resource; the passed
 * TextView is ignored.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

class PrivacyStatementTailBody(private val context: Context) : (TextView) -> CharSequence {
    override fun invoke(body: TextView): CharSequence {
        return context.getString(R.string.export_settings_privacy_statement_1_1_3_7_gallery02)
    }
}
