/*
 * Returns the first small title inside the second section group. The held context resolves its
 * string resource.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

class PrivacyStatementSmallTitle9110(private val context: Context) : (TextView) -> CharSequence {
    override fun invoke(textView: TextView): CharSequence {
        return context.getString(R.string.export_settings_privacy_statement_9_1_1_0_gallery01)
    }
}
