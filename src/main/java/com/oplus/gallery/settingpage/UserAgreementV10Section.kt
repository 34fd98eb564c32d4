/*
 * Returns a lambda that, applied to a COUIPrivacyPolicyView.Section, adds a section title and then
 * one small title, each read from context.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import com.garberex.component.privacypolicy.COUIPrivacyPolicyView
import com.garberex.component.privacypolicy.sectionTitle
import com.garberex.component.privacypolicy.smallTitle

internal fun UserAgreementV10Section(context: Context): COUIPrivacyPolicyView.Section.() -> Unit = {
    sectionTitle {
        context.getString(R.string.export_settings_user_agreement_10_0_0_gallery01)
    }
    smallTitle {
        // The context is captured by the outer lambda, so it must stay usable for as long as the
        // returned lambda can run.
        context.getString(R.string.export_settings_user_agreement_10_0_1_gallery01)
    }
}
