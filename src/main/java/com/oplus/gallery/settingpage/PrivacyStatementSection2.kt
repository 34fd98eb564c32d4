/*
 * Fills the second privacy policy section with the company-details paragraph built from a
 * template, then four plain string paragraphs, all added through body in the order written.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import com.garberex.component.privacypolicy.COUIPrivacyPolicyView
import com.garberex.component.privacypolicy.body

internal class PrivacyStatementSection2(private val context: Context) : (COUIPrivacyPolicyView.Section) -> Unit {

    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        section.apply {
            body(PrivacyStatementCompanyInfoBody(context))
            body(PrivacyStatementTitleBody5(context))
            body(PrivacyStatementTitleBody6(context))
            body(PrivacyStatementTitleBody7(context))
            body(PrivacyStatementTitleBody8(context))
        }
    }

}
