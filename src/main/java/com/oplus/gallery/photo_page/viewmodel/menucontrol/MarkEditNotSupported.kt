/*
 * Invoking it calls addFlags(OPERATION_SUPPORT_EDIT) on the LongFlags given at construction; being
 * a () -> Unit, it fits anywhere a plain action is expected.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

import com.oplus.gallery.business_lib.model.data.base.utils.Constants.IMediaSupportOperations.OPERATION_SUPPORT_EDIT
import com.oplus.gallery.foundation.util.datastructure.LongFlags

/**
 * Marks editing (OPERATION_SUPPORT_EDIT) in the item's unsupported actions (calcUnsupportedActions).
 */
class MarkEditNotSupported(private val flags: LongFlags) : () -> Unit {
    override fun invoke() {
        flags.addFlags(OPERATION_SUPPORT_EDIT)
    }
}
