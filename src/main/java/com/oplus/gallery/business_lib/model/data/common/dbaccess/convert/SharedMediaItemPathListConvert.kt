/*
 * Turns the rows of a shared-media cursor into a list of item paths. Column 0 holds a URI string
 * and column 1 a media type, and each row becomes a child of either the shared video item path or
 * the shared image item path. A cursor with no rows gives an empty list and a warning.
 */
package com.oplus.gallery.business_lib.model.data.common.dbaccess.convert

import android.database.Cursor
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.foundation.util.debug.GLog

class SharedMediaItemPathListConvert : IConvert<Cursor, List<Path>> {
    override fun convert(cursor: Cursor): List<Path> {
        return mutableListOf<Path>().apply {
            // return@apply leaves only the apply block, so an empty cursor still returns the empty
            // list rather than null.
            if (cursor.count <= 0) {
                GLog.w(TAG, "convert cursor is empty!")
                return@apply
            }
            // moveToNext reads from the cursor's current position, so a cursor already moved
            // forward yields only the rows after it.
            while (cursor.moveToNext()) {
                val uriStr = cursor.getString(0)
                // The !! after the if-expression throws NullPointerException when getChild returns
                // null, which ends the whole conversion; nothing in this method catches it.
                this.add(
                    // media type 3 is video, anything else is treated as an image
                    if (cursor.getInt(1) == 3) {
                        SourceConstants.Shared.PATH_ITEM_VIDEO.getChild(uriStr)
                    } else {
                        SourceConstants.Shared.PATH_ITEM_IMAGE.getChild(uriStr)
                    }!!
                )
            }
        }
    }

    companion object {
        private const val TAG = "SharedMediaItemPathListConvert"
    }
}
