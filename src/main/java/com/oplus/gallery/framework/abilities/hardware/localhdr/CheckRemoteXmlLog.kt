/*
 * Fixed log message supplier used when the remote config check starts.
 */
package com.oplus.gallery.framework.abilities.hardware.localhdr

internal object CheckRemoteXmlLog : () -> String {
    override fun invoke(): String = "checkRemoteXml"
}
