/*
 * Builds the default-config log line, reading LocalHdrConfig's default version each time it is
 * invoked.
 */
package com.oplus.gallery.framework.abilities.hardware.localhdr

internal object LoadDefaultConfigLog : () -> String {
    override fun invoke(): String = StringBuilder().apply {
        append("loadDefaultConfig:")
        append(LocalHdrConfig.mDefaultVersion)
    }.toString()
}
