/*
 * Creates a new CompatibleFormatStatus on every call; its convert-format flag is true only when
 * both HeifHelper conversion checks are true, and false if either one is false.
 */
package com.oplus.gallery.sharepage

import com.oplus.gallery.business_lib.helper.HeifHelper
import com.oplus.gallery.business_lib.securityshare.data.CompatibleFormatStatus

object CompatibleFormatStatusProvider : () -> CompatibleFormatStatus {
    override fun invoke(): CompatibleFormatStatus {
        return CompatibleFormatStatus().apply {
            isConvertFormatEnabled = HeifHelper.isPrefHeifConvertEnable && HeifHelper.isHeifConvertEnable
        }
    }
}
