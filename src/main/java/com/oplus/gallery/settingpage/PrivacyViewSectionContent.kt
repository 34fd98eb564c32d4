/*
 * Fills one section of the privacy policy view with agreement text, all read from string resources
 * through the captured Context. Calls run in a fixed sequence: two regular body entries, then four
 * bold body entries. Only the second entry depends on privacyViewContent, whose brand flag picks
 * which company name is substituted into a format template.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import com.garberex.component.privacypolicy.COUIPrivacyPolicyView
import com.garberex.component.privacypolicy.boldBody
import com.garberex.component.privacypolicy.body

internal class PrivacyViewSectionContent(private val context: Context, private val privacyViewContent: PrivacyViewContentImpl) :
    (COUIPrivacyPolicyView.Section) -> Unit {

    override fun invoke(it: COUIPrivacyPolicyView.Section) {
        it.body {
            this@PrivacyViewSectionContent.context.getString(R.string.export_settings_user_agreement_title_gallery02)
        }
        it.body {
            // The brand flag chooses between two company-name resources; the chosen string is only
            // a format argument, not a paragraph of its own.
            val companyBrand = if (privacyViewContent.isRealmeBrand) {
                this@PrivacyViewSectionContent.context.getString(R.string.export_settings_user_agreement_title_gallery03_company_realme)
            } else {
                this@PrivacyViewSectionContent.context.getString(R.string.export_settings_user_agreement_title_gallery03_company)
            }
            // The template resource needs one placeholder such as %s, which companyBrand fills; a
            // template with a second placeholder would throw MissingFormatArgumentException.
            String.format(
                this@PrivacyViewSectionContent.context.getString(R.string.export_settings_user_agreement_title_gallery03),
                companyBrand
            )
        }
        // From here on every entry uses the bold style.
        it.boldBody {
            this@PrivacyViewSectionContent.context.getString(R.string.export_settings_user_agreement_title_gallery04)
        }
        it.boldBody {
            this@PrivacyViewSectionContent.context.getString(R.string.export_settings_user_agreement_title_gallery05)
        }
        it.boldBody {
            this@PrivacyViewSectionContent.context.getString(R.string.export_settings_user_agreement_title_gallery06)
        }
        it.boldBody {
            this@PrivacyViewSectionContent.context.getString(R.string.export_settings_user_agreement_title_gallery07)
        }
    }
}
