/*
 * Room queries for the resource_filter table, built on the generic insert, update and delete of
 * SimpleDao. Row filters test either the builtin flag or the FILE_DOWNLOADED bit of
 * download_state, and the full listing sorts by position.
 */
package com.oplus.gallery.videoeditorpage.resource.room.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.oplus.gallery.videoeditorpage.resource.room.bean.FilterItem;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface FilterDao extends SimpleDao<FilterItem> {

    @Query("DELETE FROM resource_filter WHERE builtin = 1")
    void clearBuiltin();

    @Query("DELETE FROM resource_filter")
    void clearTable();

    @Query("SELECT * FROM resource_filter WHERE filter_id = :id")
    @Nullable
    FilterItem getItem(@NotNull String id);

    @Query("SELECT * FROM resource_filter WHERE resource_path = :path")
    @Nullable
    FilterItem getItemByPath(@NotNull String path);

    @Query("SELECT * FROM resource_filter WHERE builtin = 1")
    @Nullable
    List<FilterItem> queryBuiltinItems();

    /**
     * Selects rows whose FILE_DOWNLOADED bit (2) is set, whatever the icon bits hold: state 3
     * passes because 3 & 2 = 2, while state 1 gives 0 and is skipped.
     */
    @Query("SELECT * FROM resource_filter WHERE download_state & 2 = 2")
    @Nullable
    List<FilterItem> queryLoadedItems();

    @Query("SELECT * FROM resource_filter ORDER BY position ASC")
    @Nullable
    List<FilterItem> queryAllOrderByPosition();
}
