/*
 * Fills one privacy policy section by calling sectionTitle, smallTitle and body on it in a fixed
 * sequence. Each entry is a small provider object that holds the same context and returns its text
 * when the section calls it with a TextView. Only the final paragraph also receives the view
 * content, which it needs to handle a tap on its link.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import com.garberex.component.privacypolicy.COUIPrivacyPolicyView
import com.garberex.component.privacypolicy.body
import com.garberex.component.privacypolicy.sectionTitle
import com.garberex.component.privacypolicy.smallTitle

class PrivacyPolicySectionBuilder(
    private val context: Context,
    private val viewContent: PrivacyPolicyViewContentImpl
) : (COUIPrivacyPolicyView.Section) -> Unit {

    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        with(section) {
            // Three section titles split the sequence into groups, and small titles each head the
            // paragraphs that follow them.
            sectionTitle(PrivacyStatementSectionTitle9000(context))
            body(PrivacyStatementBody9000Second(context))
            sectionTitle(PrivacyStatementSectionTitle9100(context))
            body(PrivacyStatementBody9100Second(context))
            smallTitle(PrivacyStatementSmallTitle9110(context))
            body(PrivacyStatementBody9110Second(context))
            smallTitle(PrivacyStatementSmallTitle9120(context))
            body(PrivacyStatementBody9120Second(context))
            body(PrivacyStatementBody9121(context))
            body(PrivacyStatementBody9122(context))
            body(PrivacyStatementBody9123(context))
            body(PrivacyStatementBody9124(context))
            body(PrivacyStatementBody9125(context))
            smallTitle(PrivacyStatementSmallTitle9130(context))
            body(PrivacyStatementBody9130Second(context))
            smallTitle(PrivacyStatementSmallTitle9140(context))
            body(PrivacyStatementBody9140Second(context))
            body(PrivacyStatementBody9141(context))
            body(PrivacyStatementBody9142(context))
            body(PrivacyStatementBody9143(context))
            body(PrivacyStatementBody9144(context))
            body(PrivacyStatementBody9145(context))
            // This paragraph ends the second group, after the last small title's paragraphs and
            // before the third section title.
            body(PrivacyStatementBody9100Third(context))
            sectionTitle(PrivacyStatementSectionTitle9200(context))
            body(PrivacyStatementBody9200Second(context))
            body(PrivacyStatementBody9210(context))
            body(PrivacyStatementBody9220(context))
            body(PrivacyStatementBody9230(context))
            // The one linked entry: unlike the plain string providers above, it needs viewContent
            // to act on taps.
            body(PrivacyPolicyLinkBody(context, viewContent))
        }
    }
}
