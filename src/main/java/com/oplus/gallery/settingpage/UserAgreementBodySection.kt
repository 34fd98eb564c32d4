/*
 * Fills a policy-view section with a single body entry. Its text is one string resource read
 * through the stored Context.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import com.garberex.component.privacypolicy.COUIPrivacyPolicyView
import com.garberex.component.privacypolicy.body

class UserAgreementBodySection(private val context: Context) : (COUIPrivacyPolicyView.Section) -> Unit {

    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        section.body {
            context.getString(R.string.export_settings_user_agreement_title_gallery01)
        }
    }
}
