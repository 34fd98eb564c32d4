/*
 * Fixed log message reporting that the flaw recommendation plugin is unavailable.
 */
package com.oplus.gallery.framework.abilities.config.storage

internal object FlawRecommendPluginLog : () -> String? {

    override fun invoke(): String {
        return "[isSupportFlawRecommend] plugin unavailable"
    }
}
