/*
 * Returns a lambda that, run on any TextView, reads one fixed string from the captured context.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

internal fun PrivacyStatement1123SmallTitle(context: Context): (TextView.() -> CharSequence) = {
    context.getString(R.string.export_settings_privacy_statement_1_1_2_3_gallery01)
}
