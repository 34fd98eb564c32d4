/*
 * Fills a privacy policy view section with one title call followed by four body calls. Each string
 * is read from resources through the held context inside its lambda. The calls run top to bottom,
 * so the title call comes before every body call.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import com.garberex.component.privacypolicy.COUIPrivacyPolicyView
import com.garberex.component.privacypolicy.body
import com.garberex.component.privacypolicy.sectionTitle

internal class PrivacyStatementSection(private val context: Context) : (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        // The qualified this@PrivacyStatementSection takes the context from this class rather than
        // from the lambda's receiver.
        section.sectionTitle {
            this@PrivacyStatementSection.context.getString(R.string.export_settings_privacy_statement_6_0_0_0_gallery01)
        }
        section.body {
            this@PrivacyStatementSection.context.getString(R.string.export_settings_privacy_statement_6_0_0_0_gallery02)
        }
        section.body {
            this@PrivacyStatementSection.context.getString(R.string.export_settings_privacy_statement_6_0_0_0_gallery03)
        }
        section.body {
            this@PrivacyStatementSection.context.getString(R.string.export_settings_privacy_statement_6_0_0_0_gallery04)
        }
        section.body {
            this@PrivacyStatementSection.context.getString(R.string.export_settings_privacy_statement_6_0_0_0_gallery05)
        }
    }
}
