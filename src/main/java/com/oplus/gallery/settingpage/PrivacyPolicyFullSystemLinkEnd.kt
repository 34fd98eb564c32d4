/*
 * Builds the closing paragraph of the full statement and turns the system-policy title inside it
 * into a link.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.view.View
import android.widget.TextView
import com.garberex.component.privacypolicy.spanBuilder

internal class PrivacyPolicyFullSystemLinkEnd(private val context: Context,
                                              private val viewContent: PrivacyPolicyViewContentImpl) : (TextView) -> CharSequence {
    /**
     * Mirrors PrivacyPolicyFullSystemLink with a different template, and both lookups use the same
     * title resource so they match.
     */
    override fun invoke(textView: TextView): CharSequence = context.getString(R.string.export_settings_privacy_statement_8_0_0_0_gallery05)
        .format(context.getString(R.string.export_settings_privacy_statement_title_system))
        .spanBuilder(textView)
        .setLink(
            context.getString(R.string.export_settings_privacy_statement_title_system),
            listener = View.OnClickListener {
                // A tap opens the system privacy policy through the shared viewContent.
                viewContent.privacyPolicyJavascriptInterface.goToSystemPrivacyPolicy()
            }
        )
}
