/*
 * Checks the media table for changes by querying aggregates for the rows selected by typeFlag: the
 * highest id, the latest modified and added dates, and the row count. It then lets the inherited
 * loadFromCursor decide the result from that single aggregate row.
 */
package com.oplus.aiunit.vision;

import android.database.Cursor;

import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.mediadbsync.MediaSyncActionStatistic;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

public class MediaChangeChecker extends CursorRecord {

    public static final String[] PROJECTION = new String[]{
            "max(_id)", "max(date_modified)", "max(date_added)", "count(_id)",
    };

    @Override
    public boolean accepts(int typeFlag) {
        boolean changed = false;
        Cursor cursor = null;
        try {
            QueryReq req = new QueryReq.Builder().setDaoType(3)
                    .setProjection(PROJECTION)
                    .setTableType(0)
                    .setWhere(MediaSyncHelper.buildQueryWhere(0, typeFlag, 0))
                    .setConvert(new CursorConvert())
                    .build();

            // Any query or load exception is logged and reported to the sync statistics, which
            // leaves the result false. The cursor is closed in the finally block whether or not
            // the query succeeded.
            cursor = (Cursor) req.exec();
            changed = loadFromCursor(cursor);
        } catch (Exception e) {
            GLog.e("MediaCompare", "query error:", e);
            MediaSyncActionStatistic.onException("MediaCompare", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return changed;
    }
}
