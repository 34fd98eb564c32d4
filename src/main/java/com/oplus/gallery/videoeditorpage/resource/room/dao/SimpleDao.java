/*
 * Generic Room operations shared by every resource dao, plus the bit values stored in each
 * download_state column. The REPLACE inserts overwrite any row that clashes on a unique key.
 */
package com.oplus.gallery.videoeditorpage.resource.room.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

import java.util.List;

/*
 * Defines basic operation for all the resource dao class.
 */
@Dao
public interface SimpleDao<T> {
    /**
     * The bits are combined by OR, so state 3 means both the icon and the file are downloaded.
     */
    int NOT_DOWNLOADED = 0;
    int ICON_DOWNLOADED = 1 << 0;
    int FILE_DOWNLOADED = 1 << 1;
    int ICON_DEFAULT = 1 << 2;

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(T entity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insert(List<T> dataList);

    @Update
    int update(T entity);

    @Update
    int updateAll(List<T> entityList);

    @Delete
    void delete(T entity);

    @Delete
    void delete(List<T> entity);
}
