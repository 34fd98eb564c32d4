/*
 * Builds the privacy statement paragraph that identifies the publishing company by filling a
 * string template with a company name, an address and a post code. The isAlternateBrand flag on
 * PrivacyPolicyViewContentImpl picks which of two sets of three resources fills the template, so
 * one template serves both brand variants.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

internal class PrivacyStatementCompanyInfoBody(private val context: Context) : (TextView) -> CharSequence {
    override fun invoke(textView: TextView): CharSequence {
        val str1 = context.getString(R.string.export_settings_privacy_statement_title_gallery04)
        // The flag is read once, so the name, address and post code lookups below all follow the
        // same branch.
        val checkIsRealme = PrivacyPolicyViewContentImpl.isAlternateBrand
        // Fills the template with company name, address and post code
        return String.format(
            str1,
            *arrayOf(
                context.getString(
                    if (checkIsRealme) {
                        // Each value's position in this array decides which template placeholder
                        // it fills, so reordering name, address and post code changes the rendered
                        // text.
                        R.string.export_settings_privacy_statement_company_name_gallery_realme
                    } else {
                        R.string.export_settings_privacy_statement_company_name_gallery
                    }
                ),
                context.getString(
                    if (checkIsRealme) {
                        R.string.export_settings_privacy_statement_company_address_gallery_realme
                    } else {
                        R.string.export_settings_privacy_statement_company_address_gallery
                    }
                ),
                context.getString(
                    if (checkIsRealme) {
                        R.string.export_settings_privacy_statement_post_code_gallery_realme
                    } else {
                        R.string.export_settings_privacy_statement_post_code_gallery
                    }
                )
            )
        )
    }

}
