/*
 * Fills one user agreement section for clause 1: a section title, two small titles, and then two
 * body entries that follow the second small title. All text comes from string resources through
 * the held context, resolved when each lambda is invoked.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import com.garberex.component.privacypolicy.COUIPrivacyPolicyView
import com.garberex.component.privacypolicy.body
import com.garberex.component.privacypolicy.sectionTitle
import com.garberex.component.privacypolicy.smallTitle

class UserAgreementSecondSection(private val context: Context) : (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        section.sectionTitle {
            context.getString(R.string.export_settings_user_agreement_1_0_0_gallery01)
        }
        // Small title 1.1 is followed directly by small title 1.2, with no body entries of its own
        // in between.
        section.smallTitle {
            context.getString(R.string.export_settings_user_agreement_1_1_0_gallery01)
        }
        section.smallTitle {
            context.getString(R.string.export_settings_user_agreement_1_2_0_gallery01)
        }
        section.body {
            context.getString(R.string.export_settings_user_agreement_1_2_1_gallery01)
        }
        section.body {
            context.getString(R.string.export_settings_user_agreement_1_2_2_gallery01)
        }
    }
}
