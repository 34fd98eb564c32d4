/*
 * Room queries for the resource_template table. It mirrors the song and filter daos but has no
 * lookup by path: deletes target builtin rows or the whole table, and lists filter by builtin flag
 * or FILE_DOWNLOADED bit or sort by position.
 */
package com.oplus.gallery.videoeditorpage.resource.room.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.oplus.gallery.videoeditorpage.resource.room.bean.TemplateItem;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface TemplateDao extends SimpleDao<TemplateItem> {

    /**
     * Leaves the non-builtin rows in place.
     */
    @Query("DELETE FROM resource_template WHERE builtin = 1")
    void clearBuiltin();

    @Query("DELETE FROM resource_template")
    void clearTable();

    @Query("SELECT * FROM resource_template WHERE template_id = :id")
    @Nullable
    TemplateItem getItem(@NotNull String id);

    @Query("SELECT * FROM resource_template WHERE builtin = 1")
    @Nullable
    List<TemplateItem> queryBuiltinItems();

    @Query("SELECT * FROM resource_template WHERE download_state & 2 = 2")
    @Nullable
    List<TemplateItem> queryLoadedItems();

    @Query("SELECT * FROM resource_template ORDER BY position ASC")
    @Nullable
    List<TemplateItem> queryAllOrderByPosition();
}
