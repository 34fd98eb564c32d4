/*
 * Supplies a fixed log line explaining that L&S cannot run on a UriImage item.
 */
package com.oplus.aiunit.vision

internal object UriImageLnsLog : Function0<String> {
    override fun invoke(): String = "[checkIsSupportLns] mediaItem is UriImage, unable to execute L&S"
}
