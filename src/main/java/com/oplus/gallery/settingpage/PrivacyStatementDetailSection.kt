/*
 * Fills a privacy policy view section with three title groups, each title and body read from
 * string resources through the held context. The calls run top to bottom in a fixed order. The
 * first two titles are each followed by one body call, and the last title by two.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import com.garberex.component.privacypolicy.COUIPrivacyPolicyView
import com.garberex.component.privacypolicy.body
import com.garberex.component.privacypolicy.sectionTitle

internal class PrivacyStatementDetailSection(private val context: Context) : (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        // The qualified this@PrivacyStatementDetailSection takes the context from this class, not
        // from whatever receiver the lambda has.
        section.sectionTitle {
            this@PrivacyStatementDetailSection.context.getString(R.string.export_settings_privacy_statement_3_0_0_0_gallery01)
        }

        section.body {
            this@PrivacyStatementDetailSection.context.getString(R.string.export_settings_privacy_statement_3_0_0_0_gallery02)
        }

        section.sectionTitle {
            this@PrivacyStatementDetailSection.context.getString(R.string.export_settings_privacy_statement_3_1_0_0_gallery01)
        }

        section.body {
            this@PrivacyStatementDetailSection.context.getString(R.string.export_settings_privacy_statement_3_1_0_0_gallery02)
        }

        section.sectionTitle {
            this@PrivacyStatementDetailSection.context.getString(R.string.export_settings_privacy_statement_3_2_0_0_gallery01)
        }

        section.body {
            this@PrivacyStatementDetailSection.context.getString(R.string.export_settings_privacy_statement_3_2_0_0_gallery02)
        }

        // This is the second body call in a row, so the last title is followed by two bodies where
        // the earlier titles have one.
        section.body {
            this@PrivacyStatementDetailSection.context.getString(R.string.export_settings_privacy_statement_3_2_0_0_gallery03)
        }
    }
}
