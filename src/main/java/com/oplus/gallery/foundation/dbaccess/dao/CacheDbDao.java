/*
 * Binds the cache provider's authority and its table names, indexed by table type, to ProviderDao,
 * together with the raw query slot.
 */
package com.oplus.gallery.foundation.dbaccess.dao;

import android.content.Context;

/**
 * The dao of the album cache database (CacheProvider); its table types start at 1.
 */
public class CacheDbDao extends ProviderDao {
    static final String AUTHORITY = "com.oplus.gallery.database.provider.cache";
    /**
     * Must stay the index of raw_query in TABLES.
     */
    private static final int TABLE_RAW_QUERY = 4;
    private static final String[] TABLES = {
        null,               // 0
        "albumTable",       // 1
        "albumCountTab",    // 2
        "albumSceneTable",  // 3
        "raw_query",        // 4
        "key_value_store",  // 5
    };

    public CacheDbDao(Context context) {
        super(context, DaoType.CACHE, AUTHORITY, TABLES, TABLE_RAW_QUERY);
    }
}
