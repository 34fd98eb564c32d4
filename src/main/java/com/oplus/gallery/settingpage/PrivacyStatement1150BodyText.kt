/*
 * Returns a TextView-receiver lambda that ignores its receiver and yields one string from context.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

internal fun PrivacyStatement1150BodyText(context: Context): (TextView.() -> CharSequence) = {
    context.getString(R.string.export_settings_privacy_statement_1_1_5_0_gallery03)
}
