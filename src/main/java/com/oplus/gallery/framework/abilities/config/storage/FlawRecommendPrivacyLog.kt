/*
 * Fixed log message saying flaw recommendation is unsupported because gallery privacy is not
 * agreed.
 */
package com.oplus.gallery.framework.abilities.config.storage

internal object FlawRecommendPrivacyLog : () -> String? {

    override fun invoke(): String {
        return "[isSupportFlawRecommend] isSupport:false, because gallery privacy don't agree"
    }
}
