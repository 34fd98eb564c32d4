/*
 * Fills one privacy policy section by calling sectionTitle, body and boldBody on it with the
 * string providers of this package, each built from the same Context. The providers resolve their
 * strings only when they are invoked with a TextView.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import com.garberex.component.privacypolicy.COUIPrivacyPolicyView
import com.garberex.component.privacypolicy.body
import com.garberex.component.privacypolicy.boldBody
import com.garberex.component.privacypolicy.sectionTitle

internal class PrivacyPolicyMainSection(private val viewContent: PrivacyPolicyViewContentImpl, private val context: Context) : (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        section.sectionTitle(PrivacyPolicySectionTitle1000(context))
        section.body(PrivacyPolicyBodyText1000Gallery02(context))
        section.boldBody(PrivacyPolicyBoldBodyText1000Gallery03(context))
        section.boldBody(PrivacyPolicyBoldBodyText1000Gallery04(context))
        section.body(PrivacyPolicyBodyText1000Gallery0401(context))
        section.body(PrivacyPolicyBodyText1000Gallery0402(context))
        section.body(PrivacyPolicyBodyText1000Gallery0403(context))
        section.body(PrivacyPolicyBodyText1000Gallery0404(context))
        section.boldBody(PrivacyPolicyBoldBodyText1000Gallery05(context))
        section.body(PrivacyPolicyBodyText1000Gallery06(context))
        // After the fixed entries, viewContent adds two sub-paragraphs to the same section. These
        // two calls come last, so their content follows the gallery06 body.
        viewContent.subParagraph1(section, context)
        viewContent.subParagraph2(section, context)
    }
}
