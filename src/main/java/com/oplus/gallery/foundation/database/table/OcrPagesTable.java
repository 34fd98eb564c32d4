/*
 * Creates the ocr_pages_v2 full-text table, tokenized by ICU for the zh_CN locale, and keeps its
 * invalid and is_recycled columns in line with local_media through two triggers keyed on
 * _original_data. Triggers named ocr_update_by_invalid, ocr_update_by_recycled1 and
 * ocr_update_by_recycled0 are dropped before the new ones are created. Downgrades only log.
 */
package com.oplus.gallery.foundation.database.table;

import android.database.sqlite.SQLiteDatabase;

import com.oplus.aiunit.vision.LogAndStringHelper;

/**
 * The table class of the ocr pages
 *
 */
public class OcrPagesTable implements BaseTable {
    private static final String TAG = "g_db.OcrPagesTable";

    @Override
    public void updateDatabase(SQLiteDatabase db, int fromVersion, int toVersion) {
        LogAndStringHelper.logDebug("updateDatabase oldVersion: ", fromVersion, ", newVersion: ", toVersion, TAG);
        LogAndStringHelper.execSqlStatements(db,
                "CREATE  VIRTUAL  TABLE IF NOT EXISTS ocr_pages_v2 "
                        + "USING fts4 (_data,invalid,is_recycled,content,is_sync,model_version,tokenize=icu zh_CN);",
                "DROP TRIGGER IF EXISTS  ocr_update_by_invalid ",
                "DROP TRIGGER IF EXISTS  ocr_update_by_recycled1 ",
                "DROP TRIGGER IF EXISTS  ocr_update_by_recycled0 " + " ");

        // Matching with = on an FTS4 column is not a full-text query, so each of these updates
        // scans the whole table for rows whose _data equals the media row's _original_data.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS  orc_invalid_sync_with_gallery_media_invalid "
                + " AFTER UPDATE OF invalid ON local_media BEGIN "
                + " UPDATE ocr_pages_v2"
                + " SET invalid = new.invalid"
                + " WHERE _data"
                + " = new._original_data; END");

        db.execSQL("CREATE TRIGGER IF NOT EXISTS  ocr_is_recycled_sync_with_gallery_media_is_trashed "
                + " AFTER UPDATE OF is_trashed ON local_media BEGIN "
                + " UPDATE ocr_pages_v2"
                + " SET is_recycled = new.is_trashed"
                + " WHERE _data"
                + " = new._original_data; END");
    }

    @Override
    public void downDatabase(SQLiteDatabase db, int fromVersion, int toVersion) {
        LogAndStringHelper.logWarn("downDatabase oldVersion: ", fromVersion, ", newVersion: ", toVersion, TAG);
    }
}
