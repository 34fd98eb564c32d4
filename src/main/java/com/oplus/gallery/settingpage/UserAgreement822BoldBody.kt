/*
 * Bold body text provider used by PrivacyPolicySectionBuilder2, resolving a string resource
 * through the context when invoked.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

class UserAgreement822BoldBody(private val context: Context) : Function1<TextView, CharSequence> {
    override fun invoke(p1: TextView): CharSequence {
        return context.getString(R.string.export_settings_user_agreement_8_2_2_gallery01)
    }
}
