/*
 * Fixed log text for the case where the focus info loader is missing.
 */
package com.oplus.aiunit.vision

object DoUpdateFocusPhotoInfoLogger : () -> String? {
    override fun invoke(): String = "[doUpdateFocusPhotoInfo] focusInfoLoader is null"
}
