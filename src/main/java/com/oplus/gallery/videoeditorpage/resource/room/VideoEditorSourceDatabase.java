/*
 * Declares the Room database holding the video editor's resource catalog. It has six entity tables
 * for themes, music, templates, songs, filters and effects, and one DAO getter per table. Room
 * generates the concrete subclass, so callers reach each table only through these getters on a
 * built instance.
 */
package com.oplus.gallery.videoeditorpage.resource.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.oplus.gallery.videoeditorpage.resource.room.bean.FilterItem;
import com.oplus.gallery.videoeditorpage.resource.room.bean.FxItem;
import com.oplus.gallery.videoeditorpage.resource.room.bean.MusicItem;
import com.oplus.gallery.videoeditorpage.resource.room.bean.SongItem;
import com.oplus.gallery.videoeditorpage.resource.room.bean.TemplateItem;
import com.oplus.gallery.videoeditorpage.resource.room.bean.ThemeItem;
import com.oplus.gallery.videoeditorpage.resource.room.dao.FilterDao;
import com.oplus.gallery.videoeditorpage.resource.room.dao.FxDao;
import com.oplus.gallery.videoeditorpage.resource.room.dao.MusicDao;
import com.oplus.gallery.videoeditorpage.resource.room.dao.SongDao;
import com.oplus.gallery.videoeditorpage.resource.room.dao.TemplateDao;
import com.oplus.gallery.videoeditorpage.resource.room.dao.ThemeDao;

/**
 * Raise version whenever a listed entity's columns or indices change; exportSchema is false, so no
 * schema file is written to check migrations against.
 */
@Database(entities = {ThemeItem.class, MusicItem.class, TemplateItem.class, SongItem.class, FilterItem.class,
        FxItem.class}, version = 2, exportSchema = false)
public abstract class VideoEditorSourceDatabase extends RoomDatabase {
    public abstract ThemeDao getThemeDao();

    public abstract MusicDao getMusicDao();

    public abstract TemplateDao getTemplateDao();

    public abstract SongDao getSongDao();

    public abstract FilterDao getFilterDao();

    public abstract FxDao getFxDao();
}
