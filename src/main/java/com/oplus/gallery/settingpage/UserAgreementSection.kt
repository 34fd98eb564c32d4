/*
 * Fills a policy-view section with a section title and two small titles. The second small title is
 * built by inserting one of two string resources into a format string, and content.isRealmeBrand
 * decides which one.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import com.garberex.component.privacypolicy.COUIPrivacyPolicyView
import com.garberex.component.privacypolicy.sectionTitle
import com.garberex.component.privacypolicy.smallTitle

/**
 * 第十三章节
 */
class UserAgreementSection(private val context: Context, private val content: PrivacyViewContentImpl) :
    (COUIPrivacyPolicyView.Section) -> Unit {

    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        section.sectionTitle {
            context.getString(R.string.export_settings_user_agreement_13_0_0_gallery01)
        }

        section.smallTitle {
            context.getString(R.string.export_settings_user_agreement_13_0_1_gallery01)
        }

        section.smallTitle {
            // The chosen string is the only format argument, so it fills the first placeholder of
            // the format resource. This String.format overload uses the default locale.
            String.format(
                context.getString(R.string.export_settings_user_agreement_13_0_2_gallery01),
                if (content.isRealmeBrand) {
                    context.getString(R.string.export_settings_user_agreement_13_0_2_gallery01_email_realme)
                } else {
                    context.getString(R.string.export_settings_user_agreement_13_0_2_gallery01_email)
                },
            )
        }
    }
}
