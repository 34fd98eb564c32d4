/*
 * Fills a privacy-policy view section with one heading and then one bold paragraph. Both texts are
 * read from string resources through the held Context each time the instance is invoked.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import com.garberex.component.privacypolicy.COUIPrivacyPolicyView
import com.garberex.component.privacypolicy.boldBody
import com.garberex.component.privacypolicy.sectionTitle

internal class UserAgreement4Section(private val context: Context) :
    (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        section.sectionTitle {
            // Text is supplied inside a lambda handed to the section builder rather than passed as
            // a plain argument.
            context.getString(R.string.export_settings_user_agreement_4_0_0_gallery01)
        }
        section.boldBody {
            context.getString(R.string.export_settings_user_agreement_4_0_1_gallery01)
        }
    }
}
