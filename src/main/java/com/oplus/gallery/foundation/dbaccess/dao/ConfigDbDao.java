/*
 * Binds the config provider's authority and table names, indexed by table type, to ProviderDao
 * together with the raw query slot.
 */
package com.oplus.gallery.foundation.dbaccess.dao;

import android.content.Context;

/**
 * The dao of the config database (ConfigProvider); its table types start at 1.
 */
public class ConfigDbDao extends ProviderDao {
    static final String AUTHORITY = "com.oplus.gallery.database.provider.config";
    /**
     * raw_query sits at 7 between ordinary tables, so label_dic follows it at 8; this constant
     * must match its index.
     */
    private static final int TABLE_RAW_QUERY = 7;
    private static final String[] TABLES = {
        null,                         // 0
        "gallery_allow_list",         // 1
        "gallery_block_list",         // 2
        "photo_allow_list",           // 3
        "cloud_allow_list",           // 4
        "album_name_multi_language",  // 5
        "geo_config_list",            // 6
        "raw_query",                  // 7
        "label_dic",                  // 8
    };

    public ConfigDbDao(Context context) {
        super(context, DaoType.CONFIG, AUTHORITY, TABLES, TABLE_RAW_QUERY);
    }
}
