package com.oplus.gallery.business_lib.model.data.local.set;

import android.content.Context;

import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum;
import com.oplus.gallery.standard_lib.file.Dir;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A just-named album that holds no files yet, listed among the albums until files are moved or
 * copied into it. Its name is the last segment of its path, and its bucket path is the folder of
 * that name under MyAlbums.
 */
public class EmptyNewAlbum extends MediaAlbum {
    public EmptyNewAlbum(Path path, Context application) {
        super(application);
        mApplication = application;
        mFolderName = path.getSuffix();
        setPath(path);
    }

    @Override
    public List<MediaItem> getCoverItems() {
        return new ArrayList<>();
    }

    @Override
    public long reload() {
        // The album is empty until its folder gets files, so this always reports 0.
        return 0L;
    }

    @Override
    public String getName() {
        return mFolderName;
    }

    @Override
    public String getBucketPath() {
        return Dir.MYALBUMS.makeBucketPath(mFolderName);
    }

    @Override
    public long getSupportedOperations() {
        return 0;
    }

    @NotNull
    @Override
    public String getTag() {
        return "EmptyNewAlbum";
    }
}
