/*
 * Sets every local_media row's datetaken to its own value through a raw query, then notifies
 * observers of the time-node album reload URI. A failed query is logged and skips the
 * notification. On success, the receiver's context, set by TimeChangeManager.register, is needed
 * to send it. The elapsed time is logged in nanoseconds in both cases.
 */
package com.coloros.gallery3d.app.globalbroadcast

import android.database.Cursor
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.coloros.gallery3d.app.globalbroadcast.TimeChangeManager.TimeChangeReceiver

@Suppress("NestedBlockDepth")
suspend fun updateDateTaken(receiver: TimeChangeReceiver) {
    val start = System.nanoTime()
    runCatching {
        // The statement is wanted only for its effect on the table, so the returned cursor, if
        // any, is closed at once.
        RawQueryReq.Builder<Cursor>()
            .setDaoType(0)
            .setTableType(20)
            .setConvert(CursorConvert())
            .setQuerySql(UPDATE_DATE_TAKEN_SQL)
            .setSqlArgs(null)
            .build()
            .exec()?.close()
    }.onFailure {
        GLog.w(TAG, "updateDateTaken, Exception=", it)
    }.onSuccess {
        val context = receiver.context
        if (context != null) {
            // 32768: notify flags passed to the content resolver
            context.contentResolver.notifyChange(DataManager.TIME_NODE_ALBUM_RELOAD_URI, null, 32768)
        } else {
            GLog.w(TAG, "updateDateTaken, need call register first.")
        }
    }
    GLog.w(TAG, "updateDateTaken, cost time : ${System.nanoTime() - start} ns")
}

// Rewrites datetaken on every row of local_media in place
private const val UPDATE_DATE_TAKEN_SQL = " UPDATE local_media SET datetaken = datetaken"
private const val TAG = "TimeChangeReceiver"
