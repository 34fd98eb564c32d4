/*
 * Fills a privacy-policy section with the short statement: a title, then two plain body paragraphs
 * with no links. Unlike its full and medium siblings, this class is public.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import com.garberex.component.privacypolicy.COUIPrivacyPolicyView
import com.garberex.component.privacypolicy.body
import com.garberex.component.privacypolicy.sectionTitle

class PrivacyPolicyShortSection(private val context: Context) :
    (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(section: COUIPrivacyPolicyView.Section): Unit = with(section) {
        sectionTitle(PrivacyPolicyShortTitle(context))
        body(PrivacyPolicyShortBody1(context))
        body(PrivacyPolicyShortBody2(context))
    }
}
