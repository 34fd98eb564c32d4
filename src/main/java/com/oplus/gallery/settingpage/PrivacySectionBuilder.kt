/*
 * Fills one section of a privacy-policy view with a section title, subsection headings and body
 * paragraphs, all read from string resources through the held Context. The calls run top to
 * bottom, so their sequence here sets the order in which the texts are given to the section. The
 * owner's isRealmeBrand flag is read on each invocation, and it swaps or adds text in subsection
 * 2.2 and the 2.4 heading.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import com.garberex.component.privacypolicy.COUIPrivacyPolicyView
import com.garberex.component.privacypolicy.body
import com.garberex.component.privacypolicy.sectionTitle
import com.garberex.component.privacypolicy.smallTitle

/**
 * Because it implements the function type, an instance can be passed wherever a lambda that
 * configures a Section is expected.
 */
internal class PrivacySectionBuilder(
    private val owner: PrivacyViewContentImpl,
    private val context: Context
) : (COUIPrivacyPolicyView.Section) -> Unit {

    /**
     * with(that) makes the section the receiver, so sectionTitle, smallTitle and body resolve
     * against it.
     */
    override fun invoke(that: COUIPrivacyPolicyView.Section) = with(that) {
        sectionTitle { context.getString(R.string.export_settings_user_agreement_2_0_0_gallery01) }

        smallTitle { context.getString(R.string.export_settings_user_agreement_2_1_0_gallery01) }

        body { context.getString(R.string.export_settings_user_agreement_2_1_1_gallery01) }
        body { context.getString(R.string.export_settings_user_agreement_2_1_2_gallery01) }
        body { context.getString(R.string.export_settings_user_agreement_2_1_3_gallery01) }
        body { context.getString(R.string.export_settings_user_agreement_2_1_4_gallery01) }
        body { context.getString(R.string.export_settings_user_agreement_2_1_5_gallery01) }
        body { context.getString(R.string.export_settings_user_agreement_2_1_6_gallery01) }
        body { context.getString(R.string.export_settings_user_agreement_2_1_7_gallery01) }
        body { context.getString(R.string.export_settings_user_agreement_2_1_8_gallery01) }
        body { context.getString(R.string.export_settings_user_agreement_2_1_9_gallery01) }
        body { context.getString(R.string.export_settings_user_agreement_2_1_10_gallery01) }

        smallTitle { context.getString(R.string.export_settings_user_agreement_2_2_0_gallery01) }
        body { context.getString(R.string.export_settings_user_agreement_2_2_1_gallery01) }
        body { context.getString(R.string.export_settings_user_agreement_2_2_2_gallery01) }
        // This paragraph appears either way. Only its wording depends on isRealmeBrand.
        body {
            if (owner.isRealmeBrand) {
                context.getString(R.string.export_settings_user_agreement_2_2_3_gallery01_realme)
            } else {
                context.getString(R.string.export_settings_user_agreement_2_2_3_gallery01)
            }
        }
        body { context.getString(R.string.export_settings_user_agreement_2_2_4_gallery01) }
        body { context.getString(R.string.export_settings_user_agreement_2_2_5_gallery01) }
        // When isRealmeBrand is false, subsection 2.2 ends at paragraph 2.2.5.
        if (owner.isRealmeBrand) {
            body { context.getString(R.string.export_settings_user_agreement_2_2_6_gallery01) }
        }

        smallTitle { context.getString(R.string.export_settings_user_agreement_2_3_0_gallery01) }

        // Each branch adds exactly one heading, so the count of headings is the same whichever
        // brand is set.
        if (owner.isRealmeBrand) {
            smallTitle { context.getString(R.string.realme_export_settings_user_agreement_2_4_0_gallery01) }
        } else smallTitle { context.getString(R.string.export_settings_user_agreement_2_4_0_gallery01) }

        // Headings 2.5 to 2.8 get no body paragraphs in this builder.
        smallTitle { context.getString(R.string.export_settings_user_agreement_2_5_0_gallery01) }
        smallTitle { context.getString(R.string.export_settings_user_agreement_2_6_0_gallery01) }
        smallTitle { context.getString(R.string.export_settings_user_agreement_2_7_0_gallery01) }
        smallTitle { context.getString(R.string.export_settings_user_agreement_2_8_0_gallery01) }
    }
}
