/*
 * Creates two tables with the same columns, sync_face_request and scan_face_response, from one
 * builder. Each row carries a file path, a face rectangle, group fields and manual-edit fields.
 * Downgrades only log.
 */
package com.oplus.gallery.foundation.database.table;

import android.database.sqlite.SQLiteDatabase;

import com.oplus.aiunit.vision.LogAndStringHelper;

public class SyncFaceTable implements BaseTable {
    // local == true builds the request table
    public final String buildCreateSql(boolean local) {
        // The boolean only picks the table name; the columns are the same for both. group_id is
        // declared LONG, which gets NUMERIC affinity in SQLite, so integer group ids are still
        // stored as integers.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(local ? "sync_face_request" : "scan_face_response").append(" (");
        sb.append("_id").append(" INTEGER");
        sb.append(" PRIMARY KEY AUTOINCREMENT").append(",");
        sb.append("_data").append(" TEXT").append(",");
        sb.append("no_face").append(" INTEGER").append(",");
        sb.append("thumb_width").append(" INTEGER").append(",");
        sb.append("thumb_height").append(" INTEGER").append(",");
        sb.append("group_id").append(" LONG").append(",");
        sb.append("group_name").append(" TEXT").append(",");
        sb.append("group_visible").append(" INTEGER").append(",");
        sb.append("is_manual").append(" INTEGER").append(",");
        sb.append("manual_date").append(" INTEGER").append(",");
        sb.append("rect_left").append(" INTEGER").append(",");
        sb.append("rect_top").append(" INTEGER").append(",");
        sb.append("rect_right").append(" INTEGER").append(",");
        sb.append("rect_bottom").append(" INTEGER").append(",");
        sb.append("is_chosen").append(" INTEGER").append(");");
        return sb.toString();
    }

    @Override
    public void updateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logUpgrade("updateDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion, "g_db.SyncFaceTable");
        // The request table is created first, then the response table. The two statements are
        // independent, and IF NOT EXISTS leaves either table alone if it already exists.
        db.execSQL(buildCreateSql(true));
        db.execSQL(buildCreateSql(false));
    }

    @Override
    public void downDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logDowngrade("downDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion, "g_db.SyncFaceTable");
    }
}
