package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.gallery.business_lib.model.data.base.utils.Constants.IMediaSupportOperations.OPERATION_SUPPORT_SELF_SPLIT
import com.oplus.gallery.foundation.util.datastructure.LongFlags

/**
 * Marks self splitting (OPERATION_SUPPORT_SELF_SPLIT) in the item's unsupported actions (calcUnsupportedActions).
 */
class MarkSelfSplittingNotSupported(private val flags: LongFlags) : () -> Unit {
    override fun invoke() {
        flags.addFlags(OPERATION_SUPPORT_SELF_SPLIT)
    }
}
