/*
 * Builds the debug line showing a parsed remote config's version and content; a null field appears
 * as the text null.
 */
package com.oplus.gallery.framework.abilities.hardware.localhdr

internal class RemoteXmlContentLog(private val content: LocalHdrConfig.RemoteXmlContent) : () -> String {
    override fun invoke(): String = StringBuilder().apply {
        append("version: ")
        append(content.version)
        append(", content: ")
        append(content.content)
    }.toString()
}
