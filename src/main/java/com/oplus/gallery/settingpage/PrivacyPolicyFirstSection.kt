/*
 * Fills one privacy policy section with the text for clause 9: a section title, then a small title
 * followed by five body entries, then three more small titles. Each entry's text is read from
 * string resources through the held context.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import com.garberex.component.privacypolicy.COUIPrivacyPolicyView
import com.garberex.component.privacypolicy.body
import com.garberex.component.privacypolicy.sectionTitle
import com.garberex.component.privacypolicy.smallTitle

/**
 * Acts as a function value that takes a Section, so it can be passed wherever such a callback is
 * expected; the context is kept for the object's lifetime and used inside every lambda.
 */
class PrivacyPolicyFirstSection(private val context: Context) : (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        // Each helper receives a lambda rather than a string, so getString runs only when that
        // lambda is invoked and resolves against the context's current resources.
        section.sectionTitle {
            context.getString(R.string.export_settings_user_agreement_9_0_0_gallery01)
        }
        // 9.1
        section.smallTitle {
            context.getString(R.string.export_settings_user_agreement_9_1_0_gallery01)
        }
        section.body {
            context.getString(R.string.export_settings_user_agreement_9_1_1_gallery01)
        }
        section.body {
            context.getString(R.string.export_settings_user_agreement_9_1_2_gallery01)
        }
        section.body {
            context.getString(R.string.export_settings_user_agreement_9_1_3_gallery01)
        }
        section.body {
            context.getString(R.string.export_settings_user_agreement_9_1_4_gallery01)
        }
        section.body {
            context.getString(R.string.export_settings_user_agreement_9_1_5_gallery01)
        }

        // 9.2
        section.smallTitle {
            context.getString(R.string.export_settings_user_agreement_9_2_0_gallery01)
        }

        // 9.3
        section.smallTitle {
            context.getString(R.string.export_settings_user_agreement_9_3_0_gallery01)
        }

        // 9.4
        section.smallTitle {
            context.getString(R.string.export_settings_user_agreement_9_4_0_gallery01)
        }
    }
}
