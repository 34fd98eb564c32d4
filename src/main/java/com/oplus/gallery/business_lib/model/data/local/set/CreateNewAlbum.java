/*
 * Defines an album with no content of its own: its name is read from a string resource once at
 * construction, and it reports no cover items, a reload result of 0 and no supported operations.
 */
package com.oplus.gallery.business_lib.model.data.local.set;

import android.content.Context;

import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum;
import com.oplus.gallery.framework.datatmp.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CreateNewAlbum extends MediaAlbum {
    public CreateNewAlbum(Path path, Context application) {
        super(application);
        mApplication = application;
        // The name is resolved only here, so a later language change is not reflected by getName.
        mFolderName = application.getResources().getString(R.string.model_create_local_album);
        setPath(path);
    }

    @Override
    public List<MediaItem> getCoverItems() {
        return new ArrayList<>();
    }

    @Override
    public long reload() {
        return 0L;
    }

    @Override
    public String getName() {
        return mFolderName;
    }

    @Override
    public long getSupportedOperations() {
        // Zero sets no operation bits, so callers checking this mask find nothing allowed.
        return 0;
    }

    @NotNull
    @Override
    public String getTag() {
        return "CreateNewAlbum";
    }
}
