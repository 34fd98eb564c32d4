/*
 * Implements ISqliteAbility in two parts: a fixed table of field descriptors, and raw SQL queries
 * that return a Cursor. getFieldInfoMap builds a fresh map of SQLiteFieldInfo on every call, each
 * entry naming a table, a column, a boolean flag and two further column names. Both
 * queryBySqlString overloads build the same RawQueryReq and differ only in whether arguments are
 * bound. No state is kept between calls.
 */
package com.oplus.gallery.framework.abilities.search.sqlite;

import android.database.Cursor;

import com.oplus.andes.photos.kit.search.ability.ISqliteAbility;
import com.oplus.andes.photos.kit.search.data.SQLiteFieldInfo;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SqliteAbility implements ISqliteAbility {
    @NotNull
    @Override
    public Map<Integer, SQLiteFieldInfo> getFieldInfoMap() {
        // 通过 LinkedHashMap 使用插入顺序存储
        Map<Integer, SQLiteFieldInfo> map = new LinkedHashMap<>();
        // Most entries use their map key as the descriptor's first value, but not all of them.
        // Because the map is a LinkedHashMap, iteration follows put order rather than key order,
        // so 4096 comes before 160.
        map.put(1,
                new SQLiteFieldInfo(1, "local_media",
                        "year", true,
                        "media_id", "media_id", null));

        map.put(2,
                new SQLiteFieldInfo(2, "local_media",
                        "month", true,
                        "media_id", "media_id", null));
        map.put(3,
                new SQLiteFieldInfo(3, "local_media",
                        "day", true,
                        "media_id", "media_id", null));
        map.put(4,
                new SQLiteFieldInfo(4, "local_media",
                        "datetaken", true,
                        "media_id", "media_id", null));
        // This entry pairs "date" with "day" as its two column names, while every other entry
        // repeats one name, such as "media_id", "_data" or "gps_key".
        map.put(8,
                new SQLiteFieldInfo(8, "festival",
                        "festival_name", false,
                        "date", "day", null));
        // A lookup by key 16 returns a descriptor whose first value is 240.
        map.put(16,
                new SQLiteFieldInfo(240, "local_media",
                        "bucket_id", true,
                        "media_id", "media_id", null));
        map.put(144,
                new SQLiteFieldInfo(144, "scan_face",
                        "group_id", false,
                        "_data", "_data", null));
        map.put(4096,
                new SQLiteFieldInfo(4096, "scan_label",
                        "scene_id", false,
                        "_data", "_data", null));
        map.put(160,
                new SQLiteFieldInfo(160, "memories_setmap",
                        "set_id", false,
                        "_data", "_data", null));
        // The five geo_route entries share the "gps_key" columns and step their keys by 256: 512,
        // 768, 1024, 1280, 1536.
        map.put(512,
                new SQLiteFieldInfo(512, "geo_route",
                        "country", false,
                        "gps_key", "gps_key", null));
        map.put(768,
                new SQLiteFieldInfo(768, "geo_route",
                        "province", false,
                        "gps_key", "gps_key", null));
        map.put(1024,
                new SQLiteFieldInfo(1024, "geo_route",
                        "city", false,
                        "gps_key", "gps_key", null));
        map.put(1280,
                new SQLiteFieldInfo(1280, "geo_route",
                        "district", false,
                        "gps_key", "gps_key", null));
        map.put(1536,
                new SQLiteFieldInfo(1536, "geo_route",
                        "street", false,
                        "gps_key", "gps_key", null));
        map.put(65536,
                new SQLiteFieldInfo(65536, "ocr_pages_v2",
                        "content", false,
                        "_data", "_data", null));
        map.put(131072,
                new SQLiteFieldInfo(131072, "local_media",
                        "_display_name", true,
                        "media_id", "media_id", null));
        // Key 20480 holds a descriptor whose first value is 131072, the same as the
        // "_display_name" entry above, but it names the "mime_type" column.
        map.put(20480,
                new SQLiteFieldInfo(131072, "local_media",
                        "mime_type", true,
                        "media_id", "media_id", null));
        map.put(9,
                new SQLiteFieldInfo(9, "local_media",
                        "date_modified", true,
                        "media_id", "media_id", null));

        // A new mutable map is returned each time, so caller edits never reach later calls.
        return map;
    }

    @Nullable
    @Override
    public Cursor queryBySqlString(@Nullable String querySql) {
        // Builds the request with dao type 0, table type 20 and a CursorConvert, then casts the
        // result of exec() to Cursor; the two-argument overload must keep these settings
        // identical.
        return (Cursor) new RawQueryReq.Builder().setDaoType(0).setTableType(20)
                .setQuerySql(querySql).setConvert(new CursorConvert()).build().exec();
    }

    @Nullable
    @Override
    public Cursor queryBySqlString(@Nullable String querySql, @Nullable String[] args) {
        // Same as the single-argument overload, except that args are passed through setSqlArgs, so
        // values are supplied apart from the SQL text.
        return (Cursor) new RawQueryReq.Builder().setDaoType(0).setTableType(20)
                .setQuerySql(querySql).setSqlArgs(args).setConvert(new CursorConvert()).build().exec();
    }
}
