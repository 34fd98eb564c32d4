/*
 * Fills the third privacy policy section: unlike the other sections it first sets a heading
 * through sectionTitle, then adds three plain string paragraphs through body in order.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import com.garberex.component.privacypolicy.COUIPrivacyPolicyView
import com.garberex.component.privacypolicy.body
import com.garberex.component.privacypolicy.sectionTitle

internal class PrivacyStatementSection3(private val context: Context) : (COUIPrivacyPolicyView.Section) -> Unit {

    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        section.apply {
            sectionTitle(PrivacyStatementSection3Title(context))
            body(PrivacyStatementSection3Body2(context))
            body(PrivacyStatementSection3Body3(context))
            body(PrivacyStatementSection3Body4(context))
        }
    }

}
