/*
 * Provider that PrivacyPolicySectionBuilder2 passes to sectionTitle; returns a string resource
 * read through the stored context.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

class UserAgreement800SectionTitle(private val context: Context) : Function1<TextView, CharSequence> {
    override fun invoke(p1: TextView): CharSequence {
        return context.getString(R.string.export_settings_user_agreement_8_0_0_gallery01)
    }
}
