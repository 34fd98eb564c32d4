package com.oplus.gallery.foundation.dbaccess.dao;

import android.content.Context;

/**
 * The dao of the cloud scan database (CloudProvider): 0 the synced labels, 1 the synced OCR
 * pages (LabelCloudHelper's scene and OCR backups), then the face request/response tables.
 */
public class CloudDbDao extends ProviderDao {
    static final String AUTHORITY = "com.oplus.gallery.database.provider.cloud";
    private static final int TABLE_RAW_QUERY = 4;
    private static final String[] TABLES = {
        "sync_label",           // 0
        "sync_ocr",             // 1
        "sync_face_request",    // 2
        "scan_face_response",   // 3
        "raw_query",            // 4
    };

    public CloudDbDao(Context context) {
        super(context, DaoType.CLOUD, AUTHORITY, TABLES, TABLE_RAW_QUERY);
    }
}
