/*
 * Builds the face-scan schema: a scan_face table and a backup table of the same shape, indexes on
 * scan_face, and triggers that mirror local_media changes into scan_face. It also creates two
 * views that join scan_face with local_media for per-face and per-group reads. updateDatabase runs
 * these steps in order: tables, then indexes, then triggers, then views, because each later step
 * refers to scan_face. The create and drop statements use IF NOT EXISTS and IF EXISTS, so
 * repeating the upgrade does not fail on objects that are already there.
 */
package com.oplus.gallery.foundation.database.table;

import android.database.sqlite.SQLiteDatabase;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.util.debug.GLog;

public class ScanFaceTable implements BaseTable {
    // local == true builds the backup table
    public final String buildCreateSql(boolean local) {
        // Appends name, type and optional default for each column, with a comma after every column
        // except handle_state, which closes the statement with ');'. A new column must go before
        // handle_state, or the closing text must move. The same builder serves both tables, so
        // they change together. Columns declared FLOAT get REAL affinity in SQLite.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(local ? "scan_face_backup" : "scan_face").append(" (");
        sb.append("_id").append(" INTEGER");
        sb.append(" PRIMARY KEY AUTOINCREMENT").append(",");
        sb.append("_data").append(" TEXT").append(",");
        sb.append("media_type").append(" INTEGER").append(",");
        sb.append("invalid").append(" INTEGER").append(" DEFAULT 0").append(",");
        sb.append("is_recycled").append(" INTEGER").append(" DEFAULT 0").append(",");
        sb.append("no_face").append(" INTEGER").append(",");
        sb.append("thumb_width").append(" INTEGER").append(",");
        sb.append("thumb_height").append(" INTEGER").append(",");
        sb.append("group_id").append(" INTEGER").append(",");
        sb.append("group_name").append(" TEXT").append(",");
        sb.append("group_visible").append(" INTEGER").append(",");
        sb.append("has_big_face").append(" INTEGER").append(",");
        sb.append("feature").append(" BLOB").append(",");
        sb.append("score").append(" FLOAT").append(",");
        sb.append("yaw").append(" FLOAT").append(",");
        sb.append("pitch").append(" FLOAT").append(",");
        sb.append("roll").append(" FLOAT").append(",");
        sb.append("eye_dist").append(" FLOAT").append(",");
        sb.append("age").append(" INTEGER").append(",");
        sb.append("sex").append(" INTEGER").append(",");
        sb.append("race").append(" INTEGER").append(",");
        sb.append("skin").append(" INTEGER").append(",");
        sb.append("luminance").append(" FLOAT").append(",");
        sb.append("rect_left").append(" INTEGER").append(",");
        sb.append("rect_top").append(" INTEGER").append(",");
        sb.append("rect_right").append(" INTEGER").append(",");
        sb.append("rect_bottom").append(" INTEGER").append(",");
        sb.append("best_score").append(" FLOAT").append(",");
        sb.append("is_chosen").append(" INTEGER").append(",");
        sb.append("is_default_cover").append(" INTEGER").append(",");
        sb.append("is_small_face").append(" INTEGER").append(",");
        sb.append("is_single_face").append(" INTEGER").append(",");
        sb.append("face_scan_date").append(" INTEGER").append(",");
        sb.append("group_date").append(" INTEGER").append(",");
        sb.append("is_manual").append(" INTEGER").append(",");
        sb.append("manual_date").append(" INTEGER").append(",");
        sb.append("model_version").append(" INTEGER").append(",");
        sb.append("is_group_on_cloud").append(" INTEGER").append(" DEFAULT 0").append(",");
        sb.append("face_visible").append(" INTEGER").append(" DEFAULT 1").append(",");
        sb.append("face_removable").append(" INTEGER").append(" DEFAULT 0").append(",");
        sb.append("handle_state").append(" INTEGER").append(" DEFAULT 0").append(");");
        return sb.toString();
    }

    @Override
    public void updateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logUpgrade("updateDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion, "g_db.ScanFaceTable");
        // Both tables come from one builder and so share a column layout. The indexes and triggers
        // below are created only on scan_face, never on scan_face_backup.
        db.execSQL(buildCreateSql(false));
        db.execSQL(buildCreateSql(true));

        db.execSQL("CREATE INDEX IF NOT EXISTS scan_face__data_idx on scan_face(_data)");
        db.execSQL("CREATE INDEX IF NOT EXISTS scan_face_group_id_idx on scan_face(group_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS scan_face_group_name_idx on scan_face(group_name)");
        db.execSQL("CREATE INDEX IF NOT EXISTS scan_face_score_idx on scan_face(score)");
        db.execSQL("CREATE INDEX IF NOT EXISTS scan_face_age_idx on scan_face(age)");

        // Removes three triggers by name if they are present. None of them is recreated, so after
        // the upgrade only the three triggers created below remain from this method.
        db.execSQL(new StringBuilder().append("DROP TRIGGER IF EXISTS ")
                .append(" face_update_by_recycled0 ").toString());
        db.execSQL(new StringBuilder().append("DROP TRIGGER IF EXISTS ")
                .append(" face_update_by_recycled1 ").toString());
        db.execSQL(new StringBuilder().append("DROP TRIGGER IF EXISTS ")
                .append(" face_update_by_invalid ").toString());
        // After each update of local_media.invalid, copies the new value into every scan_face row
        // whose _data equals the media row's _original_data. The match is on _original_data, not
        // on local_media._data.
        db.execSQL(new StringBuilder().append("CREATE TRIGGER IF NOT EXISTS ")
                .append(" face_update_by_local_media_invalid ").append(" AFTER UPDATE OF ")
                .append("invalid").append(" ON ").append("local_media")
                .append(" BEGIN ").append(" UPDATE ").append("scan_face")
                .append(" SET ").append("invalid").append(" = new.").append("invalid")
                .append(" WHERE ").append("_data").append(" = new.")
                .append("_original_data").append("; ").append("END")
                .toString());

        // Same pattern for the trash flag: local_media.is_trashed is written into
        // scan_face.is_recycled, which both views filter on.
        db.execSQL(new StringBuilder().append("CREATE TRIGGER IF NOT EXISTS ")
                .append(" face_is_recycled_sync_with_gallery_media_is_trashed ")
                .append(" AFTER UPDATE OF ").append("is_trashed")
                .append(" ON ").append("local_media")
                .append(" BEGIN ").append(" UPDATE ").append("scan_face")
                .append(" SET ").append("is_recycled").append(" = new.")
                .append("is_trashed").append(" WHERE ").append("_data")
                .append(" = new.").append("_original_data").append("; ").append("END")
                .toString());

        // Deleting a local_media row deletes every scan_face row keyed by its old _original_data.
        // The backup table is left as it is.
        db.execSQL(new StringBuilder().append("CREATE TRIGGER IF NOT EXISTS ")
                .append(" face_delete_after_local_delete ")
                .append(" AFTER DELETE ON ").append("local_media")
                .append(" BEGIN ").append(" DELETE FROM ").append("scan_face")
                .append(" WHERE ").append("_data").append(" = old.")
                .append("_original_data").append("; ").append("END")
                .toString());

        // The view is created with IF NOT EXISTS, so an existing view would keep its old
        // definition. Dropping it first for databases older than version 1503 lets the current
        // SELECT take effect.
        if (oldVersion < 1503) {
            GLog.d("g_db.ScanFaceTable", 3, "DROP VIEW scan_face_view.");
            db.execSQL("DROP VIEW IF EXISTS scan_face_view");
        }
        // Per-face view that joins on local_media._data and exposes both ids, as _id and local_id.
        // It keeps rows that pass the DatabaseUtils condition built for scan_face, are not
        // recycled, have no_face = 0, a group_id above 2 and a positive media_id.
        String createFaceView = "CREATE VIEW IF NOT EXISTS scan_face_view AS " +
                "SELECT scan_face._id AS _id,media_id,date_modified,datetaken,scan_face.media_type AS media_type,crop_rect,codec_type," +
                "thumb_width,thumb_height,group_id,feature,score,yaw,pitch,roll,eye_dist,rect_left,rect_top,rect_right,rect_bottom," +
                "best_score,is_chosen,is_default_cover,is_small_face, local_media._id AS local_id FROM scan_face INNER JOIN local_media ON " +
                "local_media._data = scan_face._data" +
                " WHERE " + DatabaseUtils.getDataValidWhere("scan_face") +
                " AND " + "is_recycled" + " = 0 " +
                " AND " + "no_face" + " = 0 " +
                " AND " + "group_id" + " > " + 2 +
                " AND " + "media_id" + " > 0 " +
                ";";
        db.execSQL(createFaceView);

        // Same reason as for scan_face_view: without the drop, an upgraded database keeps the
        // older group view definition.
        if (oldVersion < 1503) {
            GLog.d("g_db.ScanFaceTable", 3, "DROP VIEW scan_face_group_view");
            db.execSQL("DROP VIEW IF EXISTS scan_face_group_view");
        }
        // One row per group_id. num_all_faces counts distinct file paths, but num_big_faces counts
        // rows. For example, three face rows over two files, one of them small, give num_all_faces
        // 2 and num_big_faces 2. Image and video counts are distinct media_id values for
        // media_type 1 and 3. Unlike scan_face_view, this view tests scan_face.invalid = 0 and
        // face_visible = 1 directly.
        String groupView = "CREATE VIEW IF NOT EXISTS scan_face_group_view AS " +
                "SELECT group_visible, has_big_face, group_name, group_id, is_single_face, is_manual, manual_date, scan_face.media_type AS media_type, " +
                "COUNT(DISTINCT(scan_face._data)) AS num_all_faces, " +
                "COUNT(DISTINCT(CASE WHEN (scan_face.media_type = " + 1 + ") THEN media_id END)) AS num_image_faces,  " +
                "COUNT(DISTINCT(CASE WHEN (scan_face.media_type = " + 3 + ") THEN media_id END)) AS num_video_faces,  " +
                "SUM(CASE WHEN (is_small_face=0) THEN 1 ELSE 0 END) AS num_big_faces,  " +
                "AVG(age) AS avg_age " +
                "FROM scan_face INNER JOIN local_media ON local_media._data = scan_face._data " +
                "WHERE " + "scan_face.invalid" + " = 0 " +
                " AND " + "scan_face.is_recycled" + " = 0 " +
                " AND " + "no_face" + " = 0 " +
                " AND " + "face_visible" + " = 1 " +
                " AND " + "group_id" + " > " + 2 + " AND " + "media_id" + " > 0 " +
                " GROUP BY " + "group_id" + ";";
        db.execSQL(groupView);
    }

    /**
     * Downgrades only log; the tables, indexes, triggers and views stay in place.
     */
    @Override
    public void downDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logDowngrade("downDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion, "g_db.ScanFaceTable");
    }
}
