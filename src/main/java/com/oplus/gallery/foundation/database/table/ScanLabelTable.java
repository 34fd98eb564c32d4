/*
 * Creates the scene-label tables scan_label and scan_label_backup from one builder and indexes
 * scan_label on _data and scene_id. It replaces older triggers with two that copy local_media's
 * invalid and is_trashed flags into scan_label rows matched by _original_data. For databases
 * upgraded from below version 842, it then adds an is_manual column to both tables. Downgrades
 * only log.
 */
package com.oplus.gallery.foundation.database.table;

import android.database.sqlite.SQLiteDatabase;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.VisionLogHelper;

public class ScanLabelTable implements BaseTable {
    // local == true builds the backup table
    public final String buildCreateSql(boolean local) {
        // Columns are appended in a fixed order. is_sync comes last without a trailing comma,
        // because the closing ');' follows it. The statement itself has no is_manual column;
        // addIsManualColumn adds it.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(local ? "scan_label_backup" : "scan_label").append(" (");
        sb.append("_id").append(" INTEGER");
        sb.append(" PRIMARY KEY AUTOINCREMENT").append(",");
        sb.append("_data").append(" TEXT").append(",");
        sb.append("media_type").append(" INTEGER").append(",");
        sb.append("invalid").append(" INTEGER").append(" DEFAULT 0").append(",");
        sb.append("is_recycled").append(" INTEGER").append(" DEFAULT 0").append(",");
        sb.append("scene_id").append(" INTEGER").append(",");
        sb.append("score").append(" FLOAT").append(",");
        sb.append("is_sync").append(" INTEGER");
        sb.append(");");
        return sb.toString();
    }

    @Override
    public void updateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logUpgrade("updateDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion, "g_db.ScanLabelTable");
        db.execSQL(buildCreateSql(false));
        db.execSQL(buildCreateSql(true));

        db.execSQL("CREATE INDEX IF NOT EXISTS scan_label__data_idx on scan_label(_data)");
        db.execSQL("CREATE INDEX IF NOT EXISTS scan_label_scene_id_idx on scan_label(scene_id)");

        // Drops three older trigger names. They are not recreated, which leaves only the two
        // triggers below on scan_label.
        db.execSQL("DROP TRIGGER IF EXISTS "
                + " label_update_by_invalid ");
        db.execSQL("DROP TRIGGER IF EXISTS "
                + " label_update_by_recycled1 ");
        db.execSQL("DROP TRIGGER IF EXISTS "
                + " label_update_by_recycled0 ");
        // On each update of local_media.invalid, writes the new value into scan_label rows whose
        // _data equals the media row's _original_data. scan_label_backup gets no trigger.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS "
                + " label_invalid_sync_with_gallery_media_invalid "
                + " AFTER UPDATE OF " + "invalid"
                + " ON " + "local_media"
                + " BEGIN "
                + " UPDATE " + "scan_label"
                + " SET " + "invalid" + " = new." + "invalid"
                + " WHERE " + "_data" + " = new." + "_original_data" + "; "
                + "END");
        db.execSQL("CREATE TRIGGER IF NOT EXISTS "
                + " label_is_recycled_sync_with_gallery_media_is_trashed "
                + " AFTER UPDATE OF " + "is_trashed"
                + " ON " + "local_media"
                + " BEGIN "
                + " UPDATE " + "scan_label"
                + " SET " + "is_recycled" + " = new." + "is_trashed"
                + " WHERE " + "_data" + " = new." + "_original_data" + "; "
                + "END");
        // This runs after both CREATE statements, so each ALTER has an existing table to target.
        if (oldVersion < 842) {
            addIsManualColumn(db, false);
            addIsManualColumn(db, true);
        }
    }

    public static void addIsManualColumn(SQLiteDatabase db, boolean backTable) {
        final String tableName = backTable ? "scan_label_backup" : "scan_label";
        // Any failure, such as the column already existing, is logged and swallowed so the rest of
        // the upgrade continues. Existing rows get the default of 0.
        try {
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN is_manual INTEGER DEFAULT 0");
        } catch (Exception e) {
            VisionLogHelper.logException("addColumn, e: ", e, "g_db.ScanLabelTable");
        }
    }

    @Override
    public void downDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logDowngrade("downDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion, "g_db.ScanLabelTable");
    }
}
