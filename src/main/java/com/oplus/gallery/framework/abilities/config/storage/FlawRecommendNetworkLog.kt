/*
 * Fixed log message saying flaw recommendation is unsupported because network permission is not
 * granted.
 */
package com.oplus.gallery.framework.abilities.config.storage

internal object FlawRecommendNetworkLog : () -> String? {

    override fun invoke(): String {
        return "[isSupportFlawRecommend] isSupport:false, because network permission don't agree"
    }
}
