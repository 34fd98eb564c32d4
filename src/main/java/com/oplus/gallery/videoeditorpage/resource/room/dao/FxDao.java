/*
 * Room queries for the resource_fx table, added to the generic operations of SimpleDao:
 * builtin-only and whole-table deletes, lookup by fx_id, and lists filtered by builtin flag or
 * download bit or ordered by position.
 */
package com.oplus.gallery.videoeditorpage.resource.room.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.oplus.gallery.videoeditorpage.resource.room.bean.FxItem;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/*
 * Defines baseline capabilities for Fx resource dao class.
 */
@Dao
public interface FxDao extends SimpleDao<FxItem> {

    @Query("DELETE FROM resource_fx WHERE builtin = 1")
    void clearBuiltin();

    @Query("DELETE FROM resource_fx")
    void clearTable();

    /**
     * Room returns null when no row has this fx_id.
     */
    @Query("SELECT * FROM resource_fx WHERE fx_id = :id")
    @Nullable
    FxItem getItem(@NotNull String id);

    @Query("SELECT * FROM resource_fx WHERE builtin = 1")
    @Nullable
    List<FxItem> queryBuiltinItems();

    @Query("SELECT * FROM resource_fx WHERE download_state & 2 = 2")
    @Nullable
    List<FxItem> queryLoadedItems();

    @Query("SELECT * FROM resource_fx ORDER BY position ASC")
    @Nullable
    List<FxItem> queryAllOrderByPosition();
}
