/*
 * Fills one policy-view section with a section title followed by three small titles. Each title is
 * given as a lambda that reads a string resource through the stored Context.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import com.garberex.component.privacypolicy.COUIPrivacyPolicyView
import com.garberex.component.privacypolicy.sectionTitle
import com.garberex.component.privacypolicy.smallTitle

/**
 * 第三章节
 */
class PrivacyStatementSection4(private val context: Context) : (COUIPrivacyPolicyView.Section) -> Unit {

    /**
     * The four calls run in the order written on the same section, so moving one changes the order
     * in which the section receives them.
     */
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        section.sectionTitle {
            context.getString(R.string.export_settings_user_agreement_3_0_0_gallery01)
        }

        section.smallTitle {
            context.getString(R.string.export_settings_user_agreement_3_1_0_gallery01)
        }

        section.smallTitle {
            context.getString(R.string.export_settings_user_agreement_3_2_0_gallery01)
        }

        section.smallTitle {
            context.getString(R.string.export_settings_user_agreement_3_3_0_gallery01)
        }
    }
}
