/*
 * Builds one privacy-policy section: a heading followed by sixteen bold paragraphs, each read from
 * a string resource through the held Context. The calls run in a fixed sequence on the same
 * section object, so the order written here is the order the builder receives them. Resource names
 * group the paragraphs into a lead entry, a run of nine, a run of five and a closing entry.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import com.garberex.component.privacypolicy.COUIPrivacyPolicyView
import com.garberex.component.privacypolicy.boldBody
import com.garberex.component.privacypolicy.sectionTitle

internal class UserAgreement5Section(private val context: Context) :
    (COUIPrivacyPolicyView.Section) -> Unit {
    /**
     * Each lookup goes through the Context, so the wording follows the locale resources active at
     * the time of invocation.
     */
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        section.sectionTitle {
            context.getString(
                R.string.export_settings_user_agreement_5_0_0_gallery01
            )
        }
        // Only the heading uses sectionTitle. Every entry from here on, including the sub-numbered
        // ones, is added with boldBody.
        section.boldBody {
            context.getString(
                R.string.export_settings_user_agreement_5_1_0_gallery01
            )
        }
        // Entries 5_2_0 through 5_2_8 are added consecutively, nine in all, with the group's zero
        // entry first.
        section.boldBody {
            context.getString(
                R.string.export_settings_user_agreement_5_2_0_gallery01
            )
        }
        section.boldBody {
            context.getString(
                R.string.export_settings_user_agreement_5_2_1_gallery01
            )
        }
        section.boldBody {
            context.getString(
                R.string.export_settings_user_agreement_5_2_2_gallery01
            )
        }
        section.boldBody {
            context.getString(
                R.string.export_settings_user_agreement_5_2_3_gallery01
            )
        }
        section.boldBody {
            context.getString(
                R.string.export_settings_user_agreement_5_2_4_gallery01
            )
        }
        section.boldBody {
            context.getString(
                R.string.export_settings_user_agreement_5_2_5_gallery01
            )
        }
        section.boldBody {
            context.getString(
                R.string.export_settings_user_agreement_5_2_6_gallery01
            )
        }
        section.boldBody {
            context.getString(
                R.string.export_settings_user_agreement_5_2_7_gallery01
            )
        }
        section.boldBody {
            context.getString(
                R.string.export_settings_user_agreement_5_2_8_gallery01
            )
        }
        // The next group runs 5_3_0 through 5_3_4, five entries, again all as bold body text.
        section.boldBody {
            context.getString(
                R.string.export_settings_user_agreement_5_3_0_gallery01
            )
        }
        section.boldBody {
            context.getString(
                R.string.export_settings_user_agreement_5_3_1_gallery01
            )
        }
        section.boldBody {
            context.getString(
                R.string.export_settings_user_agreement_5_3_2_gallery01
            )
        }
        section.boldBody {
            context.getString(
                R.string.export_settings_user_agreement_5_3_3_gallery01
            )
        }
        section.boldBody {
            context.getString(
                R.string.export_settings_user_agreement_5_3_4_gallery01
            )
        }
        // This is the single closing entry; any paragraph added after it would be handed to the
        // section last.
        section.boldBody {
            context.getString(
                R.string.export_settings_user_agreement_5_4_0_gallery01
            )
        }
    }
}
