package com.oplus.gallery.photo_page.viewmodel.liftandshift

import com.oplus.aiunit.vision.LogStringHelper
import com.oplus.aiunit.vision.LogTextBuilderUtils

/**
 * the log for null current render result, with where it was fetched from
 *
 */
class RenderResultNullLog(private val reasonFrom: String) : () -> String {

    override fun invoke(): String {
        // Built only on invoke; reasonFrom names which caller found the render result null.
        return LogTextBuilderUtils.newLogBuilder("[getSaveLnSResultItems] currentRenderResult is null, from=")
            .let { LogStringHelper.appendStringAndChar(it, reasonFrom, '.') }
    }
}
