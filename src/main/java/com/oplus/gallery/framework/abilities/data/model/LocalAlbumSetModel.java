/*
 * Builds the album-set model for local albums from an integer mode. The mode's media type picks a
 * source path, which goes through checkPathByMode before the base constructor gets it. Afterwards
 * the model's media set, if there is one, receives an entry carrying that media type, with the
 * 0x800 bit added when the mode has it. An unsupported media type throws IllegalArgumentException
 * before the base is built.
 */
package com.oplus.gallery.framework.abilities.data.model;

import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet;
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants;
import com.oplus.gallery.business_lib.model.data.local.set.LocalAlbumSet;
import com.oplus.gallery.framework.abilities.data.DataRepository;

public final class LocalAlbumSetModel extends AlbumSetModel {
    public LocalAlbumSetModel(int mode, boolean isManualRefresh) {
        // resolvePath runs inside the super call, so it has to be static, and a bad mode throws
        // before any base state exists.
        super(DataRepository.LocalAlbumModelGetter.Companion.checkPathByMode(mode, resolvePath(mode)),
            "Local/AllEntrySet", isManualRefresh);
        int internalMediaType = DataRepository.LocalAlbumModelGetter.Companion.getMediaType(mode);
        // 0x800 标志位随 mediaType 一并传给入口
        if ((mode & 0x800) != 0) {
            // For example, media type 3 with the 0x800 bit set in mode becomes 0x803.
            internalMediaType = internalMediaType | 0x800;
        }

        MediaSet mediaSet = getMediaSet();
        // The entry is set only when the base produced a media set; otherwise the computed media
        // type is dropped.
        if (mediaSet != null) {
            mediaSet.setInputEntry(new LocalAlbumSet.LocalAlbumSetEntry(internalMediaType));
        }
    }

    /**
     * With the 0x20 bit set, only media types 1, 2 and 3 are accepted; without it, 256 and 1024
     * are accepted as well, so media type 1024 without 0x20 yields PATH_SET_CREATE_WIDGET.
     */
    private static Path resolvePath(int mode) {
        // 0x20: MODE_ABILITY_OPEN
        if ((mode & 0x20) != 0) {
            return switch (DataRepository.LocalAlbumModelGetter.Companion.getMediaType(mode)) {
                case 1 -> SourceConstants.Local.PATH_SET_OPEN_IMAGE;
                case 2 -> SourceConstants.Local.PATH_SET_OPEN_VIDEO;
                case 3 -> SourceConstants.Local.PATH_SET_OPEN_ALL;
                default ->
                    throw new IllegalArgumentException("LocalAlbumSetModel MODE_ABILITY_OPEN not support mode:" + mode);
            };
        } else {
            return switch (DataRepository.LocalAlbumModelGetter.Companion.getMediaType(mode)) {
                case 1 -> SourceConstants.Local.PATH_SET_ANY_IMAGE;
                case 2 -> SourceConstants.Local.PATH_SET_ANY_VIDEO;
                case 3 -> SourceConstants.Local.PATH_SET_ANY_ALL;
                case 256 -> SourceConstants.Local.PATH_SET_CREATE_MEMORIES;
                case 1024 -> SourceConstants.Local.PATH_SET_CREATE_WIDGET;
                default -> throw new IllegalArgumentException("LocalAlbumSetModel not support mode:" + mode);
            };
        }
    }
}
