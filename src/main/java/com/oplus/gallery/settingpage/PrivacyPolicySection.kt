/*
 * Fills a privacy-policy view section with one section title and three small titles, each a text
 * provider built on this context.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import com.garberex.component.privacypolicy.COUIPrivacyPolicyView
import com.garberex.component.privacypolicy.sectionTitle
import com.garberex.component.privacypolicy.smallTitle

class PrivacyPolicySection(private val context: Context) : (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        section.sectionTitle(UserAgreementTitle(context))
        // Small titles go in the order One, Two, Three, matching the numbering of their string
        // resources.
        section.smallTitle(UserAgreementSmallTitleOne(context))
        section.smallTitle(UserAgreementSmallTitleTwo(context))
        section.smallTitle(UserAgreementSmallTitleThree(context))
    }
}
