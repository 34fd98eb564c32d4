package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.gallery.business_lib.model.data.base.utils.Constants.IMediaSupportOperations.OPERATION_SUPPORT_TRANSFORM_HEIF_TO_JPEG
import com.oplus.gallery.foundation.util.datastructure.LongFlags

/**
 * Marks converting HEIF to JPEG (OPERATION_SUPPORT_TRANSFORM_HEIF_TO_JPEG) in the item's unsupported actions (calcUnsupportedActions).
 */
class MarkHeifToJpegNotSupported(private val flags: LongFlags) : () -> Unit {
    override fun invoke() {
        flags.addFlags(OPERATION_SUPPORT_TRANSFORM_HEIF_TO_JPEG)
    }
}
