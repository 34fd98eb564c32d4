/*
 * Returns a lambda that, applied to a COUIPrivacyPolicyView.Section, adds one section title and
 * then two bold body entries, in that call order.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import com.garberex.component.privacypolicy.COUIPrivacyPolicyView
import com.garberex.component.privacypolicy.boldBody
import com.garberex.component.privacypolicy.sectionTitle

internal fun PrivacyRetentionSection(context: Context): COUIPrivacyPolicyView.Section.() -> Unit = {
    sectionTitle {
        // This getString call runs only when the inner lambda is invoked, not when
        // PrivacyRetentionSection itself is called.
        context.getString(R.string.export_settings_user_agreement_7_0_0_gallery01)
    }
    boldBody {
        context.getString(R.string.export_settings_user_agreement_7_1_0_gallery01)
    }
    boldBody {
        context.getString(R.string.export_settings_user_agreement_7_2_0_gallery01)
    }

}
