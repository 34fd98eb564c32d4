/*
 * Builds the privacy policy text into a COUIPrivacyPolicyView for the user agreement screen: a
 * title is set first, then the sections are added one after another in a fixed sequence. Two
 * sections receive this instance so they can read isRealmeBrand from it.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import com.garberex.component.privacypolicy.COUIPrivacyPolicyView
import com.garberex.component.privacypolicy.section
import com.garberex.component.privacypolicy.title
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper

class PrivacyViewContentImpl : UserAgreementActivity.IPolicyViewContent {
    // Read by the sections that receive this instance
    internal val isRealmeBrand: Boolean by lazy {
        // Read from configuration once, on first access, then cached for the life of this
        // instance.
        ConfigAbilityWrapper.getBoolean("is_realme_brand")
    }

    /**
     * Calls run strictly in the order written, so moving a line changes where that section
     * appears; the context is passed to every part, and this instance only to the two that read
     * the brand flag.
     */
    override fun getPrivacyContent(context: Context, privacyPolicyView: COUIPrivacyPolicyView) {
        privacyPolicyView.title(PrivacyTitleSection(context))
        privacyPolicyView.section(UserAgreementBodySection(context))
        privacyPolicyView.section(PrivacyViewSectionContent(context, this))
        privacyPolicyView.section(UserAgreementSecondSection(context))
        privacyPolicyView.section(PrivacySectionBuilder(this, context))
        privacyPolicyView.section(PrivacyStatementSection4(context))
        privacyPolicyView.section(UserAgreement4Section(context))
        privacyPolicyView.section(UserAgreement5Section(context))
        privacyPolicyView.section(UserAgreementV6Section(context))
        privacyPolicyView.section(PrivacyRetentionSection(context))
        privacyPolicyView.section(PrivacyPolicySectionBuilder2(context))
        privacyPolicyView.section(PrivacyPolicyFirstSection(context))
        privacyPolicyView.section(UserAgreementV10Section(context))
        privacyPolicyView.section(PrivacyPolicySection(context))
        privacyPolicyView.section(PrivacyViewSmallSection(context))
        privacyPolicyView.section(UserAgreementSection(context, this))
    }
}
