/*
 * Builds a log message carrying the onFailed flag value.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import com.oplus.aiunit.vision.LogTextBuilderUtils

class PartClipFailedLog(private val isFailed: Boolean) : () -> String {
    override fun invoke(): String = LogTextBuilderUtils.newLogBuilder("onFailed isFailed:").append(isFailed).toString()
}
