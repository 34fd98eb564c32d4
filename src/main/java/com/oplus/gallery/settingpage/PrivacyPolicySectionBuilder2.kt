/*
 * Fills a privacy policy section with one title and a fixed run of bold body entries, each a text
 * provider built from the same context. The order of the calls below is the order in which the
 * entries are handed to the section.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import com.garberex.component.privacypolicy.COUIPrivacyPolicyView
import com.garberex.component.privacypolicy.boldBody
import com.garberex.component.privacypolicy.sectionTitle

class PrivacyPolicySectionBuilder2(private val context: Context) :
    Function1<COUIPrivacyPolicyView.Section, Unit> {
    /**
     * Each call passes a newly built provider object. A string is read from resources only when
     * its provider is invoked, not when it is built here.
     */
    override fun invoke(p1: COUIPrivacyPolicyView.Section) {
        p1.sectionTitle(UserAgreement800SectionTitle(context))

        p1.boldBody(UserAgreement810BoldBody(context))
        p1.boldBody(UserAgreement820BoldBody(context))
        p1.boldBody(UserAgreement821BoldBody(context))
        p1.boldBody(UserAgreement822BoldBody(context))
        p1.boldBody(UserAgreement823BoldBody(context))
        p1.boldBody(UserAgreement824BoldBody(context))
        p1.boldBody(UserAgreement825BoldBody(context))

        p1.boldBody(UserAgreement830BoldBody(context))
        p1.boldBody(UserAgreement831BoldBody(context))
        p1.boldBody(UserAgreement832BoldBody(context))
        p1.boldBody(UserAgreement833BoldBody(context))
        p1.boldBody(UserAgreement834BoldBody(context))
        p1.boldBody(UserAgreement835BoldBody(context))

        p1.boldBody(UserAgreement840BoldBody(context))

        p1.boldBody(UserAgreement850BoldBody(context))

        p1.boldBody(UserAgreement860BoldBody(context))

        p1.boldBody(UserAgreement870BoldBody(context))

        p1.boldBody(UserAgreement880BoldBody(context))
    }
}
