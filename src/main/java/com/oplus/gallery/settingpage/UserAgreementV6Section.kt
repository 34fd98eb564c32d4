/*
 * Returns a lambda that, applied to a COUIPrivacyPolicyView.Section, adds a section title, four
 * small titles, two body entries and a final small title, in that call order.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import com.garberex.component.privacypolicy.COUIPrivacyPolicyView
import com.garberex.component.privacypolicy.body
import com.garberex.component.privacypolicy.sectionTitle
import com.garberex.component.privacypolicy.smallTitle

internal fun UserAgreementV6Section(context: Context): COUIPrivacyPolicyView.Section.() -> Unit = {
    sectionTitle {
        // Each string is read through the captured context only when its inner lambda is invoked,
        // not when UserAgreementV6Section is called.
        context.getString(R.string.export_settings_user_agreement_6_0_0_gallery01)
    }

    smallTitle {
        context.getString(R.string.export_settings_user_agreement_6_1_0_gallery01)
    }

    smallTitle {
        context.getString(R.string.export_settings_user_agreement_6_2_0_gallery01)
    }

    smallTitle {
        context.getString(R.string.export_settings_user_agreement_6_3_0_gallery01)
    }

    smallTitle {
        context.getString(R.string.export_settings_user_agreement_6_4_0_gallery01)
    }


    body {
        context.getString(R.string.export_settings_user_agreement_6_4_1_gallery01)
    }

    body {
        context.getString(R.string.export_settings_user_agreement_6_4_2_gallery01)
    }

    smallTitle {
        context.getString(R.string.export_settings_user_agreement_6_5_0_gallery01)
    }
}
