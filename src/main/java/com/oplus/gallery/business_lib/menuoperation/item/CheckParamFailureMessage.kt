/*
 * Supplies a log message that prefixes "checkParam: " to the given failure description, rebuilt on
 * every call.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import com.oplus.aiunit.vision.LogTextBuilderUtils

class CheckParamFailureMessage(private val failedDescription: String) : () -> String {
    override fun invoke(): String = LogTextBuilderUtils.newLogBuilder("checkParam: ").append(failedDescription).toString()
}
