/*
 * Returns a TextView-receiver lambda that ignores its receiver and yields one string from context.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

internal fun PrivacyStatement1122SmallTitle(context: Context): (TextView.() -> CharSequence) = {
    context.getString(R.string.export_settings_privacy_statement_1_1_2_2_gallery01)
}
