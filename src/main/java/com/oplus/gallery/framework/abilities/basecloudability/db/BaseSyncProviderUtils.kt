/*
 * Checks whether the local sync data holds any row matching a fixed status filter. It uses the
 * visitor's synced count as a quick exit, then queries the visitor with the filter from
 * getCompressedDataWhere.
 */
package com.oplus.gallery.framework.abilities.basecloudability.db

import android.database.Cursor
import com.oplus.gallery.business_lib.model.data.utils.BaseProviderUtils
import com.oplus.gallery.framework.abilities.basecloudability.sync.BaseLocalSyncDataVisitor
import kotlin.jvm.JvmStatic

abstract class BaseSyncProviderUtils : BaseProviderUtils() {
    companion object {
        fun hasCompressedData(localSyncDataVisitor: BaseLocalSyncDataVisitor): Boolean {
            if (localSyncDataVisitor.getAllSyncedCount() == 0) return false
            val columns: Array<String> = arrayOf("_id")
            val where: String = getCompressedDataWhere()
            // Only one _id is needed to answer yes or no, so LIMIT 1 is added to the sort order
            // and the query stops at the first match.
            val sortOrder: String = "_id ASC LIMIT 1"
            val cursor: Cursor? = localSyncDataVisitor.query(columns, where, null, sortOrder)
            cursor?.use {
                // use closes the cursor even on this early return; a null cursor falls through to
                // false.
                return it.count > 0
            }
            return false
        }

        @JvmStatic fun getCompressedDataWhere(): String {
            return "local_file_status = 4 AND media_type = 1 AND _file_download_status = 2 AND is_trashed != 1"
        }
    }
}
