/*
 * Fills a policy-view section with a section title followed by three small titles. Each text is
 * read from a string resource through the Context captured at construction.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import com.garberex.component.privacypolicy.COUIPrivacyPolicyView
import com.garberex.component.privacypolicy.sectionTitle
import com.garberex.component.privacypolicy.smallTitle

internal class PrivacyViewSmallSection(private val context: Context) : (COUIPrivacyPolicyView.Section) -> Unit {

    override fun invoke(it: COUIPrivacyPolicyView.Section) {
        it.sectionTitle {
            // The labelled this ties context to this class's constructor field, not to any member
            // of the builder lambda's receiver.
            this@PrivacyViewSmallSection.context.getString(R.string.export_settings_user_agreement_12_0_0_gallery01)
        }
        it.smallTitle {
            this@PrivacyViewSmallSection.context.getString(R.string.export_settings_user_agreement_12_1_0_gallery01)
        }
        it.smallTitle {
            this@PrivacyViewSmallSection.context.getString(R.string.export_settings_user_agreement_12_2_0_gallery01)
        }
        it.smallTitle {
            this@PrivacyViewSmallSection.context.getString(R.string.export_settings_user_agreement_12_3_0_gallery01)
        }
    }
}
