/*
 * Text provider for the first small title that PrivacyPolicySection adds, read from resources; the
 * TextView argument goes unused.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

class UserAgreementSmallTitleOne(
    private val context: Context,
) : (TextView) -> CharSequence {
    override fun invoke(smallTitle: TextView): CharSequence {
        return context.getString(R.string.export_settings_user_agreement_11_1_0_gallery01)
    }
}
