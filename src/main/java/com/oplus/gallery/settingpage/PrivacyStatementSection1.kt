/*
 * Fills the first privacy policy section with the download link line, then two plain paragraphs.
 * Only the download body needs viewContent, which is why this section takes it.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import com.garberex.component.privacypolicy.COUIPrivacyPolicyView
import com.garberex.component.privacypolicy.body

internal class PrivacyStatementSection1(
    private val context: Context,
    private val viewContent: PrivacyPolicyViewContentImpl
) : (COUIPrivacyPolicyView.Section) -> Unit {

    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        section.apply {
            body(PrivacyStatementDownloadLinkBody(context, viewContent))
            body(PrivacyStatementTitleBody2(context))
            body(PrivacyStatementTitleBody3(context))
        }
    }

}
