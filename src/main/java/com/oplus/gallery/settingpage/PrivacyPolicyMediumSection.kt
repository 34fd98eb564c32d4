/*
 * Fills a privacy-policy section with the medium statement: its title, then three plain body
 * paragraphs in order. Unlike the full section, it takes no viewContent and adds no links.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import com.garberex.component.privacypolicy.COUIPrivacyPolicyView
import com.garberex.component.privacypolicy.body
import com.garberex.component.privacypolicy.sectionTitle

internal class PrivacyPolicyMediumSection(private val context: Context) :
    (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(section: COUIPrivacyPolicyView.Section): Unit = with(section) {
        sectionTitle(PrivacyPolicyMediumTitle(context))
        body(PrivacyPolicyMediumBody1(context))
        body(PrivacyPolicyMediumBody2(context))
        body(PrivacyPolicyMediumBody3(context))
    }
}
