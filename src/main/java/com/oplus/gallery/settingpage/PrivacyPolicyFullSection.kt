/*
 * Fills one privacy-policy section with the full statement: a title followed by four body blocks
 * in fixed order. The first and last bodies link to the system privacy policy through the shared
 * viewContent.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import com.garberex.component.privacypolicy.COUIPrivacyPolicyView
import com.garberex.component.privacypolicy.body
import com.garberex.component.privacypolicy.sectionTitle

internal class PrivacyPolicyFullSection(private val context: Context, private val viewContent: PrivacyPolicyViewContentImpl) :
    (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(section: COUIPrivacyPolicyView.Section): Unit = with(section) {
        sectionTitle(PrivacyPolicyFullTitle(context))
        body(PrivacyPolicyFullSystemLink(context, viewContent))
        body(PrivacyPolicyFullBody1(context))
        // The flag is read on every invoke, and exactly one of the two second paragraphs is added.
        if (PrivacyPolicyViewContentImpl.isAlternateBrand) {
            body(PrivacyPolicyFullRealmeBody(context))
        } else {
            body(PrivacyPolicyFullBody2(context))
        }
        body(PrivacyPolicyFullSystemLinkEnd(context, viewContent))
    }

}
