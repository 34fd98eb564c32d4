/*
 * Builds the opening paragraph of the full statement, which contains a tappable link that opens
 * the system privacy policy.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.view.View
import android.widget.TextView
import com.garberex.component.privacypolicy.spanBuilder

/**
 * 隐私明书 (8.0.0.0版本) - 系统隐私政策链接
 */
internal class PrivacyPolicyFullSystemLink(private val context: Context,
                                           private val viewContent: PrivacyPolicyViewContentImpl) : (TextView) -> CharSequence {
    /**
     * The same title resource fills the template's placeholder and is passed to setLink as the
     * link text, so the two strings stay identical.
     */
    override fun invoke(textView: TextView): CharSequence =
        context.getString(R.string.export_settings_privacy_statement_8_0_0_0_gallery02)
            .format(context.getString(R.string.export_settings_privacy_statement_title_system))
            .spanBuilder(textView)
            .setLink(
                context.getString(R.string.export_settings_privacy_statement_title_system),
                listener = View.OnClickListener {
                    // Clicks are handed to viewContent.privacyPolicyJavascriptInterface rather
                    // than being handled here.
                    viewContent.privacyPolicyJavascriptInterface.goToSystemPrivacyPolicy()
                }
            )
}
