/*
 * Binds the gallery provider's authority and table list to ProviderDao; a caller's table type
 * picks an entry of TABLES by position, and TABLE_RAW_QUERY names the slot for raw SQL.
 */
package com.oplus.gallery.foundation.dbaccess.dao;

import android.content.Context;

/**
 * The dao of the gallery database (GalleryProvider). The table types are the numbers that the
 * callers pass, read from the columns each caller uses with them.
 */
public class GalleryDbDao extends ProviderDao {
    static final String AUTHORITY = "com.oplus.gallery.database.provider.gallery";
    /**
     * Index of raw_query; the cover query in AlbumCacheSyncChecker passes this same number, 20, as
     * its table type.
     */
    private static final int TABLE_RAW_QUERY = 20;
    /**
     * Callers pass these positions as plain numbers, so adding or removing an entry in the middle
     * shifts every later table type, while appending after personal_info_collection at 37 keeps
     * existing numbers.
     */
    private static final String[] TABLES = {
        "local_media",                // 0
        "recycle_media",              // 1
        "cloud_media_internal",       // 2
        "memories_set",               // 3
        "memories_setmap",            // 4
        "memories_setmap_view",       // 5
        "scan_face",                  // 6
        "scan_face_backup",           // 7
        "scan_face_view",             // 8
        "scan_face_group_view",       // 9
        "scan_label",                 // 10
        "scan_label_backup",          // 11
        "scan_abort_file",            // 12
        "geo_route",                  // 13
        "append_to_album",            // 14
        "ocr_pages_v2",               // 15
        "other_album_set",            // 16
        "locked_pictures",            // 17
        "search_history",             // 18
        "download_url",               // 19
        "raw_query",                  // 20
        "festival",                   // 21
        "scene_crash",                // 22
        "similar_feature",            // 23
        "senior_media",               // 24
        "widget_set",                 // 25
        "widget_display_list",        // 26
        "file_info",                  // 27
        "shared_album",               // 28
        "shared_media",               // 29
        "shared_invite",              // 30
        "cloud_media",                // 31
        "local_media_internal",       // 32
        "filter_local_view",          // 33
        "scan_multi_modal",           // 34
        "edit_info",                  // 35
        "watermark_master_resource",  // 36
        "personal_info_collection",   // 37
    };

    /**
     * All four values go to ProviderDao unchanged, under the gallery dao type.
     */
    public GalleryDbDao(Context context) {
        super(context, DaoType.GALLERY, AUTHORITY, TABLES, TABLE_RAW_QUERY);
    }
}
