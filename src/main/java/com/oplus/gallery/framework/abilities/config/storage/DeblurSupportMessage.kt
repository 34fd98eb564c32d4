/*
 * Builds the info log line that records the deblur support result.
 */
package com.oplus.gallery.framework.abilities.config.storage

fun deblurSupportMessage(supported: Boolean): String =
    buildString {
        append("[isSupportDeblur] support:")
        append(supported)
    }
