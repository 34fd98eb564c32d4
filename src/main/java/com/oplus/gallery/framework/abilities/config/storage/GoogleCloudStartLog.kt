/*
 * Fixed log message marking the start of the local Google Cloud support check.
 */
package com.oplus.gallery.framework.abilities.config.storage

internal object GoogleCloudStartLog : () -> String? {

    override fun invoke(): String {
        return "isSupportGoogleCloudLocal, start"
    }
}
