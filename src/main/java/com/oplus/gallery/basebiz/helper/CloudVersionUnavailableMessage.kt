/*
 * Builds a text naming the cloud minimum app version and the local app version, rebuilt on every
 * call and never null.
 */
package com.oplus.gallery.basebiz.helper

/**
 * The cloud version unavailable message.
 */
class CloudVersionUnavailableMessage(
    val cloudMinAppVersion: Int,
    val localAppVersion: Int,
) : () -> String? {

    override fun invoke() = StringBuilder("onSuccess, not available. cloudMinAppVersion=")
        .append(cloudMinAppVersion)
        .append(", appVersion=")
        .append(localAppVersion).toString()
}
