/*
 * Declares the Room database at schema version 2 over the URL-to-file table and the per-part
 * download table, with one DAO accessor per table. DownloadDb_Impl supplies the concrete class,
 * and DownloadDbClient builds it under DB_DOWNLOAD_NAME.
 */
package com.oplus.gallery.foundation.networkaccess.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.oplus.gallery.foundation.networkaccess.db.beans.DownloadInfoEntity;
import com.oplus.gallery.foundation.networkaccess.db.beans.UrlFileMapEntity;
import com.oplus.gallery.foundation.networkaccess.db.dao.DownloadInfoDao;
import com.oplus.gallery.foundation.networkaccess.db.dao.UrlFileMapDao;

/**
 * With no migrations registered, raising this version makes the destructive fallback in
 * DownloadDbClient drop and recreate both tables.
 */
@Database(entities = {UrlFileMapEntity.class, DownloadInfoEntity.class}, version = 2, exportSchema = false)
public abstract class DownloadDb extends RoomDatabase {
    public static final String DB_DOWNLOAD_NAME = "downloadMsg.db";

    public abstract UrlFileMapDao urlFileMapDao();

    public abstract DownloadInfoDao downloadInfoDao();
}
