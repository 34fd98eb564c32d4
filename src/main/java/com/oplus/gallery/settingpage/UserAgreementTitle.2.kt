package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

/**
 * Returns the user agreement page title, read from resources on each call.
 */
class UserAgreementTitle(private val context: Context) : (TextView) -> CharSequence {
    override fun invoke(textView: TextView): CharSequence =
        context.getString(R.string.export_settings_user_agreement_title_gallery)
}
