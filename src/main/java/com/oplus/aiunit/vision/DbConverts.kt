package com.oplus.aiunit.vision

import android.database.Cursor
import com.oplus.gallery.foundation.dbaccess.convert.IConvert

/**
 * Typed query converts of the database migrations.
 */
object DbConverts {
    /**
     * True when the query returned a first row (as OperationDispatcher.HAS_FIRST_ROW).
     */
    @JvmField
    val hasDataConvert: IConvert<Cursor, Boolean> = IConvert { cursor -> cursor != null && cursor.moveToFirst() }
}
