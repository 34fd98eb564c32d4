/*
 * Room queries for the source_music table, which select and prune rows by bits of download_state,
 * by position, and by path or music_id; unlike the resource_* daos it has no whole-table delete.
 */
package com.oplus.gallery.videoeditorpage.resource.room.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.oplus.gallery.videoeditorpage.resource.room.bean.MusicItem;

import java.util.List;

/*
 * Defines baseline capabilities for music source dao class.
 */
@Dao
public interface MusicDao extends SimpleDao<MusicItem> {
    @Query("SELECT * FROM source_music")
    List<MusicItem> queryAll();

    @Query("SELECT * FROM source_music WHERE builtin = 1")
    List<MusicItem> getAllBuiltin();

    @Query("SELECT * FROM source_music where download_state & 2 = 2")
    List<MusicItem> queryEnableMusic();

    @Query("SELECT * FROM source_music where download_state & 2 = 0")
    List<MusicItem> queryNotDownloadedItem();

    /**
     * Mask 5 joins ICON_DOWNLOADED and ICON_DEFAULT, so a row passes with either bit set: state 4
     * gives 4 & 5 = 4 and passes, while state 2 gives 0 and is skipped.
     */
    @Query("SELECT * FROM source_music where download_state & 5 > 0")
    List<MusicItem> queryIconExistedMusic();

    @Query("SELECT * FROM source_music WHERE download_state & 1 = 0")
    List<MusicItem> getNoIconEntityList();

    /**
     * Returns the number of rows removed and selects the same rows as getInvalidEntityList: with
     * maxPosition 10, a row at 10 stays and one at 11 goes.
     */
    @Query("DELETE FROM source_music WHERE position > :maxPosition")
    int deleteInvalidEntity(int maxPosition);

    @Query("SELECT * FROM source_music WHERE position > :maxPosition")
    List<MusicItem> getInvalidEntityList(int maxPosition);

    @Query("SELECT * FROM source_music WHERE source_path = :musicPath")
    MusicItem getMusicBySourcePath(String musicPath);

    @Query("DELETE FROM source_music WHERE builtin = 1")
    void clearBuiltin();

    @Query("SELECT * FROM source_music WHERE position = :position")
    MusicItem getEntityByPosition(int position);

    @Query("SELECT * FROM source_music WHERE music_id = :musicId")
    MusicItem getEntityByMusicId(int musicId);
}
