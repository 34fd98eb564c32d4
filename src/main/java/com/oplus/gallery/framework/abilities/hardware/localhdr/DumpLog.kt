/*
 * Builds the dump log line from LocalHdrConfig's current version, read at invocation time.
 */
package com.oplus.gallery.framework.abilities.hardware.localhdr

internal object DumpLog : () -> String {
    override fun invoke(): String = StringBuilder().apply {
        append("dump: currentVersion: ")
        append(LocalHdrConfig.currentVersion)
    }.toString()
}
