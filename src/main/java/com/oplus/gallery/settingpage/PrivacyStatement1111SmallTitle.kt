/*
 * Returns a TextView-receiver lambda that ignores its receiver and yields one string from context.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

internal fun PrivacyStatement1111SmallTitle(context: Context): (TextView.() -> CharSequence) = {
    context.getString(R.string.export_settings_privacy_statement_1_1_1_1_gallery01)
}
