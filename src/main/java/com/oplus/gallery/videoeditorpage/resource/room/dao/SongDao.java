/*
 * Room queries for the resource_song table, on top of the SimpleDao operations: builtin-only and
 * full deletes, lookups by song_id or resource_path, and lists by builtin flag, by FILE_DOWNLOADED
 * bit or by position.
 */
package com.oplus.gallery.videoeditorpage.resource.room.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.oplus.gallery.videoeditorpage.resource.room.bean.SongItem;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface SongDao extends SimpleDao<SongItem> {

    @Query("DELETE FROM resource_song WHERE builtin = 1")
    void clearBuiltin();

    @Query("DELETE FROM resource_song")
    void clearTable();

    @Query("SELECT * FROM resource_song WHERE song_id = :id")
    @Nullable
    SongItem getItem(@NotNull String id);

    /**
     * Several rows may share a path; Room then maps only the first row, and returns null when none
     * match.
     */
    @Query("SELECT * FROM resource_song WHERE resource_path = :path")
    @Nullable
    SongItem getItemByPath(@NotNull String path);

    @Query("SELECT * FROM resource_song WHERE builtin = 1")
    @Nullable
    List<SongItem> queryBuiltinItems();

    @Query("SELECT * FROM resource_song WHERE download_state & 2 = 2")
    @Nullable
    List<SongItem> queryLoadedItems();

    @Query("SELECT * FROM resource_song ORDER BY position ASC")
    @Nullable
    List<SongItem> queryAllOrderByPosition();
}
