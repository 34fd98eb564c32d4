/*
 * Renders the download line of the privacy statement as a span whose linked text, when tapped,
 * asks the view content's JavaScript interface to download the statement.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView
import com.garberex.component.privacypolicy.spanBuilder

internal class PrivacyStatementDownloadLinkBody(
    private val context: Context,
    private val viewContent: PrivacyPolicyViewContentImpl
) :
    (TextView) -> CharSequence {
    override fun invoke(textView: TextView): CharSequence {
        val string = context.getString(R.string.export_settings_privacy_statement_title_gallery01)
        return textView.run {
            // Clicking the linked text downloads the privacy statement
            spanBuilder(string, this)
                .setLink(context.getString(R.string.export_settings_privacy_statement_title_gallery01)) {
                    // This runs only on a tap, not while the text is built, so viewContent must
                    // still be usable then.
                    viewContent.privacyPolicyJavascriptInterface.download()
                }
        }
    }
}
