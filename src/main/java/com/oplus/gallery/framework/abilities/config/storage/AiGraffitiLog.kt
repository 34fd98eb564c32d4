/*
 * Builds a log message reporting whether AI graffiti is supported.
 */
package com.oplus.gallery.framework.abilities.config.storage

internal class AiGraffitiLog(private val isSupport: Boolean) : () -> String? {

    override fun invoke(): String? = "[isSupportAiGraffiti] : $isSupport"
}
