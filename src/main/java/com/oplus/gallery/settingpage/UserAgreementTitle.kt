/*
 * Text provider for the section title that PrivacyPolicySection sets, returning a resource string;
 * the TextView argument is not read.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

class UserAgreementTitle(
    private val context: Context,
): (TextView) -> CharSequence {
    override fun invoke(sectionTitle: TextView): CharSequence {
        return context.getString(R.string.export_settings_user_agreement_11_0_0_gallery01)
    }
}
