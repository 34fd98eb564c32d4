/*
 * Fills the section-seven part of the privacy statement. It calls sectionTitle once and then body
 * twice, in that order, with providers that share one Context and return the 7_0_0_0 gallery01,
 * gallery02 and gallery03 strings.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import com.garberex.component.privacypolicy.COUIPrivacyPolicyView
import com.garberex.component.privacypolicy.body
import com.garberex.component.privacypolicy.sectionTitle

internal class PrivacyStatementSevenSection(private val context: Context) : (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        section.sectionTitle(PrivacyStatementSevenSectionTitle(context))
        section.body(PrivacyStatementSevenBodyText02(context))
        section.body(PrivacyStatementSevenBodyText03(context))
    }
}
