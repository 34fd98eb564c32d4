package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

/**
 * The title of the user agreement page ([PrivacyViewContentImpl]).
 */
internal class PrivacyTitleSection(private val context: Context) : (TextView) -> CharSequence {
    override fun invoke(textView: TextView) = context.getString(R.string.export_settings_user_agreement_title_gallery)
}
