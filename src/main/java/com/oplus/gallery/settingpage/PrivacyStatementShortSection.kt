/*
 * Adds one title call and then one body call to a privacy policy view section. Both strings are
 * read from resources through the held context.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import com.garberex.component.privacypolicy.COUIPrivacyPolicyView
import com.garberex.component.privacypolicy.body
import com.garberex.component.privacypolicy.sectionTitle

internal class PrivacyStatementShortSection(private val context: Context) : (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        section.sectionTitle {
            this@PrivacyStatementShortSection.context.getString(R.string.export_settings_privacy_statement_10_0_0_0_gallery01)
        }

        // The body call follows the title call, the same order the other section builders use.
        section.body {
            this@PrivacyStatementShortSection.context.getString(R.string.export_settings_privacy_statement_10_0_0_0_gallery02)
        }
    }
}
