/*
 * Builds and upgrades the memories tables. memories_set holds the sets, each with a cached
 * num_of_meta count; memories_setmap links media paths to a set; and memories_setmap_view joins
 * those links with local_media and scan_face. Triggers keep num_of_meta in line with each set's
 * non-recycled links and delete a set's links along with the set. Further triggers copy invalid,
 * trash state and renames from local_media into the links that share its _original_data. Because
 * one trigger's UPDATE fires the next, a trash change on local_media flows into is_recycled and
 * from there into num_of_meta.
 */
package com.oplus.gallery.foundation.database.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.database.util.SensitiveFieldsConverter;
import com.oplus.gallery.foundation.util.geo.GPS;
import com.oplus.gallery.foundation.util.mask.DisplayNameMask;
import com.oplus.gallery.foundation.util.mask.PathMask;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Memories table
 */
public class MemoriesTable implements BaseTable, SensitiveFieldsConverter {
    private static final String TAG = "g_db.MemoriesTable";

    /**
     * Order matters. For older versions num_of_meta_add is dropped first, so the CREATE ... IF NOT
     * EXISTS below installs the current definition. memories_setmap_view, num_of_meta_delete and
     * the rename trigger are dropped and recreated on every call for the same reason.
     */
    @Override
    public void updateDatabase(SQLiteDatabase db, int fromVersion, int toVersion) {
        LogAndStringHelper.logDebug("updateDatabase oldVersion: ", fromVersion, ", newVersion: ", toVersion, TAG);
        if (fromVersion < 1502) {
            db.execSQL("DROP TRIGGER IF EXISTS  num_of_meta_add ");
        }

        // num_of_meta starts at 0 and is kept up to date by the triggers below, not by the code
        // that inserts links.
        LogAndStringHelper.execSqlStatements(db,
                "CREATE TABLE IF NOT EXISTS memories_set "
                        + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "name TEXT ,"
                        + "type INTEGER ,"
                        + "taken INTEGER ,"
                        + "is_deleted INTEGER DEFAULT 0 ,"
                        + "group_id TEXT,"
                        + "country TEXT,"
                        + "city TEXT,"
                        + "is_foreign INTEGER,"
                        + "start_time INTEGER,"
                        + "end_time INTEGER,"
                        + "cover_path TEXT,"
                        + "theme TEXT,"
                        + "music TEXT,"
                        + "latitude DOUBLE,"
                        + "longitude DOUBLE,"
                        + "name_type INTEGER,"
                        + "is_notice INTEGER DEFAULT 0,"
                        + "num_of_meta INTEGER DEFAULT 0);",
                "CREATE INDEX IF NOT EXISTS memories_set_name_idx on "
                        + "memories_set(name)",
                "CREATE INDEX IF NOT EXISTS memories_set_taken_idx on "
                        + "memories_set(taken)",
                "CREATE INDEX IF NOT EXISTS memories_set_start_time_idx on "
                        + "memories_set(start_time)");

        // memories_setmap has no key of its own and a NOCASE _data, so paths match regardless of
        // letter case and the same link can appear more than once.
        LogAndStringHelper.execSqlStatements(db,
                "CREATE INDEX IF NOT EXISTS memories_set_end_time_idx on "
                        + "memories_set(end_time)",
                "CREATE INDEX IF NOT EXISTS memories_set_cover_path_idx on "
                        + "memories_set(cover_path)",
                "CREATE INDEX IF NOT EXISTS memories_set_num_of_meta_idx on "
                        + "memories_set(num_of_meta)",
                "CREATE TABLE IF NOT EXISTS memories_setmap "
                        + "(_data TEXT NOT NULL COLLATE NOCASE," + "invalid INTEGER DEFAULT 0,"
                        + "is_recycled INTEGER DEFAULT 0," + "set_id INTEGER," + "is_cover INTEGER,"
                        + "in_video INTEGER," + "tag_id INTEGER);");

        db.execSQL("CREATE INDEX IF NOT EXISTS memories_setmap__data_idx on "
                + "memories_setmap(_data)");
        db.execSQL("CREATE INDEX IF NOT EXISTS memories_setmap_set_id_idx on "
                + "memories_setmap(set_id)");

        db.execSQL("DROP VIEW IF EXISTS memories_setmap_view");
        // The scan_face subquery groups by _data, leaving one face row per path so the LEFT JOIN
        // cannot multiply links, and a path with no face row gets is_single_face 0. The INNER JOIN
        // drops links whose path has no local_media row. The WHERE keeps links that pass
        // DatabaseUtils.getDataValidWhere and are not recycled.
        db.execSQL("CREATE VIEW IF NOT EXISTS memories_setmap_view AS SELECT"
                + " media_id,memories_setmap._data as _data"
                + ","
                + "datetaken,media_type,media_score"
                + "," + "(CASE WHEN (is_single_face is null) THEN "
                + "0 ELSE is_single_face END) AS is_single_face,"
                + "set_id,is_cover,in_video,tag_id"
                + " FROM memories_setmap"
                + " LEFT JOIN (SELECT _data,is_single_face"
                + " FROM scan_face GROUP BY _data) AS "
                + "scan_face ON memories_setmap."
                + "_data = "
                + "scan_face._data"
                + " INNER JOIN local_media ON memories_setmap."
                + "_data = local_media._data"
                + " WHERE " + DatabaseUtils.getDataValidWhere("memories_setmap")
                + " AND memories_setmap.is_recycled = 0 ;");

        // A link raises its set's count only when it is inserted with is_recycled 0; a link
        // inserted as recycled counts only once num_of_meta_update sees it flip to 0.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS  num_of_meta_add "
                + " AFTER INSERT ON memories_setmap BEGIN "
                + " UPDATE memories_set SET "
                + "num_of_meta = num_of_meta +  1 "
                + " WHERE _id = new.set_id AND new."
                + "is_recycled = 0 ; END");

        db.execSQL("DROP TRIGGER IF EXISTS  num_of_meta_delete ");
        // Mirrors the add trigger. Example: a set with three live links and one recycled link has
        // num_of_meta 3. Deleting the recycled link keeps 3, and deleting a live one gives 2.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS  num_of_meta_delete "
                + " AFTER DELETE ON memories_setmap BEGIN "
                + " UPDATE "
                + "memories_set SET num_of_meta = "
                + "num_of_meta - 1"
                + " WHERE _id = old.set_id AND old.is_recycled = 0; END");


        // The recount sets num_of_meta from scratch, and a set with no live links gets 0.
        // num_of_meta_update then handles flips: 0 to 1 subtracts one, 1 to 0 adds one, and an
        // update that leaves the value alone changes nothing. A failure is logged and the rest of
        // the upgrade still runs.
        if (fromVersion < 841) { // recount num_of_meta and keep it in step with is_recycled
            try {
                db.execSQL(" UPDATE memories_set SET "
                        + "num_of_meta = "
                        + "( SELECT count(*) FROM memories_setmap"
                        + " WHERE memories_set."
                        + "_id = "
                        + "memories_setmap.set_id"
                        + " AND memories_setmap.is_recycled =  0 )");

                db.execSQL("CREATE TRIGGER IF NOT EXISTS  num_of_meta_update "
                        + " AFTER UPDATE OF is_recycled ON memories_setmap BEGIN "
                        + " UPDATE memories_set SET "
                        + "num_of_meta = num_of_meta - 1"
                        + " WHERE _id = old.set_id AND old.is_recycled = 0"
                        + " AND new.is_recycled = 1;"
                        + " UPDATE memories_set SET "
                        + "num_of_meta = num_of_meta + 1"
                        + " WHERE _id = old.set_id AND old.is_recycled = 1"
                        + " AND new.is_recycled = 0; "
                        + "END;");
            } catch (Exception e) {
                VisionLogHelper.logException("createMemoriesSetTrigger, e: ", e, TAG);
            }
        }

        // setmap_item_delete removes a set's links when the set row is deleted. Each removed link
        // fires num_of_meta_delete, whose UPDATE then finds no set row left to change.
        LogAndStringHelper.execSqlStatements(db,
                "DROP TRIGGER IF EXISTS  setmap_update_by_invalid ",
                "DROP TRIGGER IF EXISTS  setmap_update_by_recycled1 ",
                "DROP TRIGGER IF EXISTS  setmap_update_by_recycled0 ",
                "CREATE TRIGGER IF NOT EXISTS  setmap_item_delete "
                        + " AFTER DELETE ON memories_set BEGIN "
                        + " DELETE FROM memories_setmap WHERE "
                        + "set_id = old._id; END");

        // These triggers find links by _data = new._original_data, which ignores case because the
        // left side is setmap's NOCASE column. A trash change on local_media sets is_recycled on
        // its links. The rename trigger moves the link paths and also any cover_path equal to the
        // old path.
        LogAndStringHelper.execSqlStatements(db,
                "CREATE TRIGGER IF NOT EXISTS  memoried_set_invalid_sync_with_gallery_media_invalid "
                        + " AFTER UPDATE OF invalid ON local_media BEGIN "
                        + " UPDATE memories_setmap"
                        + " SET invalid = new.invalid"
                        + " WHERE _data"
                        + " = new._original_data; END",
                "CREATE TRIGGER IF NOT EXISTS  memoried_set_is_recycled_sync_with_gallery_media_is_trashed "
                        + " AFTER UPDATE OF is_trashed ON local_media BEGIN "
                        + " UPDATE memories_setmap"
                        + " SET is_recycled = new.is_trashed"
                        + " WHERE _data"
                        + " = new._original_data; END",
                "DROP TRIGGER IF EXISTS  memoried_set_update_with_rename_data ",
                "CREATE TRIGGER IF NOT EXISTS  memoried_set_update_with_rename_data "
                        + " AFTER UPDATE OF _original_data ON local_media BEGIN "
                        + " UPDATE memories_setmap"
                        + " SET _data = new._original_data"
                        + " WHERE _data = old._original_data; "
                        + "UPDATE memories_set"
                        + " SET cover_path = new._original_data"
                        + " WHERE cover_path = old._original_data; "
                        + "END");
    }

    /**
     * Only logs; a downgrade leaves these tables unchanged.
     */
    @Override
    public void downDatabase(SQLiteDatabase db, int fromVersion, int toVersion) {
        LogAndStringHelper.logWarn("downDatabase oldVersion: ", fromVersion, ", newVersion: ", toVersion, TAG);
    }

    /**
     * Masks _data and cover_path with PathMask and name with DisplayNameMask. Each coordinate
     * becomes the GPS.isLatInValid result, or null when it is absent. Any other key is returned as
     * its plain string.
     */
    @Nullable
    @Override
    public String convertContentValueToLog(@NotNull ContentValues value, @NotNull String key) {

        switch (key) {
            case "_data":
            case "cover_path":
                return PathMask.INSTANCE.mask(value.getAsString(key));
            case "name":
                return DisplayNameMask.INSTANCE.mask(value.getAsString(key));
            case "latitude":
            case "longitude":
                Double latitude = value.getAsDouble(key);
                return latitude != null ? String.valueOf(GPS.isLatInValid(latitude)) : null;
            default:
                return value.getAsString(key);
        }
    }

    /**
     * Each key listed here has its own masking case in convertContentValueToLog.
     */
    public static final String[] sensitiveFields = new String[]{
            "name",
            "cover_path",
            "latitude",
            "longitude",
            "_data"
    };


    /**
     * Returns the static array, the same instance on every call.
     */
    @Nullable
    @Override
    public String[] getSensitiveFields() {
        return sensitiveFields;
    }
}
