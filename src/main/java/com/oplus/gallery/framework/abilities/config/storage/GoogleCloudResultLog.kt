/*
 * Builds the log line that carries the final local Google Cloud support result.
 */
package com.oplus.gallery.framework.abilities.config.storage

internal class GoogleCloudResultLog(private val result: Boolean) : () -> String? {

    override fun invoke(): String? {
        return "isSupportGoogleCloudLocal=$result"
    }
}
