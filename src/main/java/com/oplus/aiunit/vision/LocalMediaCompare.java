/*
 * Runs one aggregate query over valid, local-only media rows, optionally capped at a media id. It
 * hands the resulting single-row cursor to loadFromCursor, and accepts returns that result.
 */
package com.oplus.aiunit.vision;

import android.database.Cursor;

import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

/**
 * 通过聚合查询获取本地媒体的最大ID、最大修改时间、最大添加时间及数量
 */
public class LocalMediaCompare extends CursorRecord {
    /**
     * Column order is max media_id, max date_modified, max date_added, then count of media_id.
     */
    public static final String[] PROJECTION = {
            "max(" + "media_id" + ")", "max(" + "date_modified" + ")",
            "max(" + "date_added" + ")", "count(" + "media_id" + ")"
    };

    @Override
    public boolean accepts(final int maxId) {
        StringBuilder append =
                new StringBuilder().append(DatabaseUtils.getDataValidWhere());
        // Integer.MAX_VALUE means no upper bound. For maxId 500, the clause gains an AND group
        // that limits media_id to at most 500.
        if (maxId != Integer.MAX_VALUE) {
            VisionUtils.appendAllParts(append, " AND (", "media_id", "<=", maxId);
            append.append(")");
        }
        append.append(" AND ").append(DatabaseUtils.getOnlyLocalWhere());
        Cursor cursor = null;
        try {
            cursor = (Cursor)(new QueryReq.Builder()).setDaoType(0).setTableType(0).setProjection(PROJECTION).setWhere(append.toString()).setConvert(new CursorConvert()).build().exec();
            return this.loadFromCursor(cursor);
        } catch (Exception e) {
            // Any query failure is logged and reported as false. The cursor, which may still be
            // null, is closed quietly in finally.
            GLog.e("LocalMediaCompare", "query error:", e);
            return false;
        } finally {
            IOUtils.closeQuietly(cursor);
        }
    }
}
