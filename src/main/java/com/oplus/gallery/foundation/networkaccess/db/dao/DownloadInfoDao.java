/*
 * Declares the database operations for per-file download records in tb_download_info, where one
 * file path can own several rows.
 */
package com.oplus.gallery.foundation.networkaccess.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.oplus.gallery.foundation.networkaccess.db.beans.DownloadInfoEntity;

import java.util.List;

@Dao
public interface DownloadInfoDao {
    /**
     * Returns every row stored for the path, or an empty list when none match.
     */
    @Query("SELECT * FROM tb_download_info WHERE filePath = :filePath")
    List<DownloadInfoEntity> getByFilePath(String filePath);

    @Insert
    long insert(DownloadInfoEntity downloadInfoEntity);

    @Update
    void update(DownloadInfoEntity downloadInfoEntity);

    @Query("DELETE FROM tb_download_info WHERE filePath = :filePath")
    void deleteByFilePath(String filePath);
}
