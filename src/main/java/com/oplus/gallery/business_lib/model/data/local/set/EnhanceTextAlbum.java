/*
 * Defines a virtual album whose items come from a fixed database filter on tag flags and media
 * type, supplied through a nested input entry. The constructor narrows the requested type bits for
 * the path and installs that entry, which then provides the bucket id and where clause used to
 * load items. The album itself adds a name cached per locale, a fixed sort id and one extra
 * operation flag on top of the parent's.
 */
package com.oplus.gallery.business_lib.model.data.local.set;

import android.content.Context;

import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.utils.MediaSetUtils;
import com.oplus.gallery.business_lib.model.data.utils.TypeFilterUtils;
import com.oplus.gallery.foundation.database.helper.Constants;
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils;
import com.oplus.gallery.framework.datatmp.R;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * @see LocalAlbum
 */
public class EnhanceTextAlbum extends LocalAlbum {
    public String cachedName = null;
    public Locale cachedLocale = null;

    public EnhanceTextAlbum(Path path, Context application, int typeBits, boolean ascending) {
        super(path, application);
        typeBits = TypeFilterUtils.getMediaTypeSupport(typeBits, path);
        // The order is built from the negated flag, so ascending true asks getDefaultOrder for
        // false.
        setInputEntry(new EnhanceTextAlbumEntry(typeBits, getDefaultOrder(!ascending)));

    }

    @Override
    public String getName() {
        Locale curLocale = LocaleUtils.getLocale(ContextGetter.context);
        // The comparison is by reference, so the string is reloaded from resources whenever the
        // returned locale object differs from the cached one, and repeated calls with the same
        // object reuse the cached string.
        if (cachedLocale != curLocale) {
            cachedLocale = curLocale;
            cachedName = mApplication.getResources().getString(R.string.model_enhance_text);
        }
        return cachedName;
    }

    @Override
    public boolean isVirtualAlbum() {
        return true;
    }

    @Override
    public int getSortId() {
        return Constants.Album.VirtualAlbum.INSTANCE.getENHANCE_VIRTUAL_BUCKET_ID();
    }

    @Override
    public long getSupportedOperations() {
        // The long literal keeps the added flag at bit 31 as a positive value instead of a
        // sign-extended int, so no higher bits of the parent's mask are set by it.
        return super.getSupportedOperations() | 0x80000000L;
    }

    @NotNull
    @Override
    public String getTag() {
        return "EnhanceTextAlbum";
    }

    public static class EnhanceTextAlbumEntry extends LocalAlbumEntry {

        public EnhanceTextAlbumEntry(int typeBits, String order) {
            super(typeBits, null, order);
        }

        @Override
        public IMediaInputEntry copy(IMediaInputEntry srcInputEntry) {
            // A non-null source is passed straight to super.copy; otherwise a fresh entry with
            // this entry's type bits and order clause becomes the source, so the result always
            // comes from super.copy.
            if (srcInputEntry != null) {
                return super.copy(srcInputEntry);
            }
            srcInputEntry = new EnhanceTextAlbumEntry(mMediaTypeSupport, mOrderClause);
            return super.copy(srcInputEntry);
        }

        @Override
        public List<Integer> getBucketIds() {
            // A new single-element list is built on each call, holding the same virtual bucket id
            // the album returns from getSortId.
            List<Integer> buckets = new ArrayList<>();
            buckets.add(Constants.Album.VirtualAlbum.INSTANCE.getENHANCE_VIRTUAL_BUCKET_ID());
            return buckets;
        }

        @Override
        public String getWhere() {
            // The fixed filter is narrowed further by constraintWhere using the entry's type bits.
            String where = "tagflags > 0  AND media_type = 1 AND tagflags&4096 = 4096";
            return MediaSetUtils.constraintWhere(getMediaTypeSupport(), where);
        }

    }

}
