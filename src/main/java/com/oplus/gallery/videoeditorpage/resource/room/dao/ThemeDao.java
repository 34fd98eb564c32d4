/*
 * Room queries for the source_theme table, where memory_theme splits rows into memories themes (1)
 * and video themes (0). Most lists cross that split with a download_state bit test. Rows can be
 * pruned by position or fetched by path, theme_id, song_id or en_name.
 */
package com.oplus.gallery.videoeditorpage.resource.room.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.oplus.gallery.videoeditorpage.resource.room.bean.ThemeItem;

import java.util.List;

/**
 * Defines baseline capabilities for theme source dao class.
 */
@Dao
public interface ThemeDao extends SimpleDao<ThemeItem> {
    @Query("SELECT * FROM source_theme")
    List<ThemeItem> queryAll();

    @Query("SELECT * FROM source_theme where memory_theme = 1")
    List<ThemeItem> queryAllMemoriesTheme();

    @Query("SELECT * FROM source_theme where memory_theme = 0")
    List<ThemeItem> queryAllVideoTheme();

    @Query("SELECT * FROM source_theme WHERE builtin = 1")
    List<ThemeItem> getAllBuiltin();

    /**
     * Both conditions must hold: state 2 or 3 with memory_theme 1 passes, while state 1 fails the
     * FILE_DOWNLOADED test.
     */
    @Query("SELECT * FROM source_theme where download_state & 2=2 and memory_theme = 1")
    List<ThemeItem> queryEnableMemoriesTheme();

    @Query("SELECT * FROM source_theme where download_state & 2=2 and memory_theme = 0")
    List<ThemeItem> queryEnableVideoTheme();

    @Query("SELECT * FROM source_theme where download_state & 2=0 and memory_theme = 1")
    List<ThemeItem> queryDisableMemoriesTheme();

    /**
     * Mask 5 accepts ICON_DOWNLOADED or ICON_DEFAULT; state 4 gives 4 & 5 = 4 and passes.
     */
    @Query("SELECT * FROM source_theme where download_state & 5 > 0 and memory_theme = 1")
    List<ThemeItem> queryIconExistedMemoriesTheme();

    @Query("SELECT * FROM source_theme where download_state & 5 > 0 and memory_theme = 0")
    List<ThemeItem> queryIconExistedVideoTheme();

    /**
     * Only the ICON_DOWNLOADED bit is tested. A row holding only ICON_DEFAULT (state 4) is listed
     * here and also counts as icon-existing in the queries above.
     */
    @Query("SELECT * FROM source_theme WHERE download_state & 1 = 0")
    List<ThemeItem> getNoIconEntityList();

    @Query("DELETE FROM source_theme WHERE position > :maxPosition")
    int deleteInvalidEntity(int maxPosition);

    @Query("SELECT * FROM source_theme WHERE position > :maxPosition")
    List<ThemeItem> getInvalidEntityList(int maxPosition);

    @Query("SELECT * FROM source_theme WHERE source_path = :path")
    ThemeItem getThemeByPath(String path);

    @Query("DELETE FROM source_theme WHERE builtin = 1")
    void clearBuiltin();

    @Query("SELECT * FROM source_theme WHERE position = :position")
    ThemeItem getEntityByPosition(int position);

    @Query("SELECT * FROM source_theme WHERE theme_id = :themeId")
    ThemeItem getEntityByThemeId(int themeId);

    /**
     * If several themes share a song_id, Room returns only the first row.
     */
    @Query("SELECT * FROM source_theme WHERE song_id = :songId")
    ThemeItem getItemByMusicId(int songId);

    @Query("SELECT * FROM source_theme where en_name == :name")
    ThemeItem queryThemeByName(String name);
}
