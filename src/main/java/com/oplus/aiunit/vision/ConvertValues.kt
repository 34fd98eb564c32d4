package com.oplus.aiunit.vision

import android.content.ContentValues
import com.oplus.gallery.foundation.dbaccess.convert.IConvert

/**
 * Typed update values of the cloud sync processors.
 */
object ConvertValues {
    /**
     * Marks the rows invalid ("invalid" = 1), as OperationDispatcher.SAFE_BOX_INVALID_VALUES: the safe box
     * rows whose directory is gone are kept but no longer shown.
     */
    @JvmField
    val invalidDirectoryValues: IConvert<Void, ContentValues> = IConvert {
        ContentValues().apply { put("invalid", 1) }
    }
}
