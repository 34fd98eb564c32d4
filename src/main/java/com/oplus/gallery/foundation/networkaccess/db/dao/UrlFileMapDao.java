/*
 * Declares the database operations that map a url to a stored file record in tb_url_file_map.
 */
package com.oplus.gallery.foundation.networkaccess.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.oplus.gallery.foundation.networkaccess.db.beans.UrlFileMapEntity;

@Dao
public interface UrlFileMapDao {
    /**
     * Returns one matching row, or null when the url has none.
     */
    @Query("SELECT * FROM tb_url_file_map WHERE url = :url")
    UrlFileMapEntity getByUrl(String url);

    @Insert
    long insert(UrlFileMapEntity urlFileMapEntity);

    @Update
    void update(UrlFileMapEntity urlFileMapEntity);

    @Query("DELETE FROM tb_url_file_map WHERE url = :url")
    void deleteByUrl(String url);
}
