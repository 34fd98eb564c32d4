/*
 * Builds the remote-config log line, reading LocalHdrConfig's remote version each time it is
 * invoked.
 */
package com.oplus.gallery.framework.abilities.hardware.localhdr

internal object LoadRemoteConfigLog : () -> String {
    override fun invoke(): String = StringBuilder().apply {
        append("loadRemoteConfig:")
        append(LocalHdrConfig.mRemoteVersion)
    }.toString()
}
