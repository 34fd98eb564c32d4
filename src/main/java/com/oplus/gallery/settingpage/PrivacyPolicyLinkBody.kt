/*
 * Builds the last paragraph of the privacy statement, a formatted sentence in which the system
 * privacy policy title becomes a tappable link. A tap calls the view content's javascript
 * interface, which opens the system privacy policy.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.view.View
import android.widget.TextView
import com.garberex.component.privacypolicy.spanBuilder

class PrivacyPolicyLinkBody(
    private val context: Context,
    private val viewContent: PrivacyPolicyViewContentImpl
) : (TextView) -> CharSequence {

    override fun invoke(textView: TextView): CharSequence {
        // The same title resource is used twice, here as the format argument and below as the link
        // text, so the two must stay the same string for the link to line up with the shown words.
        val systemPrivacyPolicyStatement = String.format(
            context.getString(R.string.export_settings_privacy_statement_9_2_0_0_gallery03),
            context.getString(R.string.export_settings_privacy_statement_title_system)
        )

        // The system privacy policy title inside the statement opens the system privacy policy
        return systemPrivacyPolicyStatement.spanBuilder(textView).setLink(
            link = context.getString(R.string.export_settings_privacy_statement_title_system),
            listener = { view -> onSystemPrivacyPolicyClick(viewContent, view) }
        )
    }

    companion object {

        private fun onSystemPrivacyPolicyClick(
            impl: PrivacyPolicyViewContentImpl,
            view: View
        ) {
            impl.privacyPolicyJavascriptInterface.goToSystemPrivacyPolicy()
        }
    }
}
