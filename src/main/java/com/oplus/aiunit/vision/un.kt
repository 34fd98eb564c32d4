package com.oplus.aiunit.vision

import android.content.ContentValues
import com.oplus.gallery.foundation.dbaccess.convert.IConvert

/**
 * Update values under the names the scan statistics use.
 */
object un {
    /** handle_state = 2 on the face rows already counted: [OperationDispatcher.HANDLE_STATE_VALUES], typed for an UpdateReq. */
    @JvmField
    val s: IConvert<Void, ContentValues> = IConvert { OperationDispatcher.HANDLE_STATE_VALUES.convert(it) as ContentValues }
}
