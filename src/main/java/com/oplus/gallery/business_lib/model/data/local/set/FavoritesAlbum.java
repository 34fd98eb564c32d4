/*
 * Defines a virtual favorites album whose items are selected by a where clause built from type
 * bits. buildWhereClause is shared by the nested entry's getWhere and by checkFavoritesAvailable,
 * so the album's listing and the one-row existence probe use the same filter for the same bits.
 * Item order comes from the entry's sort type when it is positive and otherwise from sort id 2,
 * and the display name is cached per locale.
 */
package com.oplus.gallery.business_lib.model.data.local.set;

import android.content.Context;
import android.database.Cursor;

import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.buckets.BucketHelper;
import com.oplus.gallery.business_lib.model.data.base.utils.MediaSetUtils;
import com.oplus.gallery.business_lib.model.data.local.utils.AlbumOrder;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesProviderHelper;
import com.oplus.gallery.business_lib.model.data.utils.TypeFilterUtils;
import com.oplus.gallery.foundation.database.helper.Constants;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.datatmp.R;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * 收藏
 */
public class FavoritesAlbum extends LocalAlbum {
    /**
     * Built once when the class loads, so the valid-data clause is evaluated only then and reused
     * by each later buildWhereClause call.
     */
    public static final String BASE_WHERE_CLAUSE = new StringBuilder("is_favorite = 1  AND ")
            .append(DatabaseUtils.getDataValidWhere()).toString();
    public String cachedName = null;
    public Locale cachedLocale = null;

    public FavoritesAlbum(Path path, Context application, int typeBits, boolean ascending) {
        super(path, application);
        typeBits = TypeFilterUtils.getMediaTypeSupport(typeBits, path);
        setInputEntry(new FavoritesAlbumEntry(typeBits, getDefaultOrder(!ascending)));
    }

    @Override
    public String getDefaultOrder(boolean ascending) {
        // When called from the constructor this runs before setInputEntry, so the entry read is
        // whatever is already set; with no entry or a sort type of 0 or less, sort id 2 is used.
        LocalAlbumEntry inputEntry = (LocalAlbumEntry) getInputEntry();
        int sortId = (inputEntry != null && inputEntry.getItemSortType() > 0) ? inputEntry.getItemSortType()
                : 2;
        return AlbumOrder.INSTANCE.getOrderClause(ascending, sortId);
    }

    @Override
    public String getName() {
        // Unlike the enhance album this reads Locale.getDefault(); the string is reloaded whenever
        // the returned locale is a different object from the cached one.
        Locale curLocale = Locale.getDefault();
        if (cachedLocale != curLocale) {
            cachedLocale = curLocale;
            cachedName = mApplication.getResources().getString(R.string.model_title_favorite_album);
        }
        return cachedName;
    }

    @Override
    public boolean isVirtualAlbum() {
        return true;
    }

    public static boolean checkFavoritesAvailable(int typeBits) {
        Cursor cursor = null;
        try {
            // At most one row is requested, since only whether any favorite matches is needed.
            cursor = new QueryReq.Builder<Cursor>().setDaoType(0).setTableType(0).setWhere(buildWhereClause(typeBits))
                    .setLimit("1")
                    .setConvert(new CursorConvert()).build().exec();
            // Any row gives true; a null cursor, no rows or an exception all give false, and the
            // finally block closes the cursor on each path.
            if (cursor != null && cursor.moveToNext()) {
                return true;
            }
        } catch (Exception e) {
            GLog.e("FavoritesAlbum", "loadFavoritesBucketEntry exception:", e);
            return false;
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return false;
    }

    @Override
    public int getSortId() {
        return Constants.Album.VirtualAlbum.INSTANCE.getFAVORITE_VIRTUAL_BUCKET_ID();
    }

    @Override
    public int getSortOrder() {
        // Uses the same rule as getDefaultOrder: a positive entry sort type wins, otherwise 2.
        LocalAlbumEntry inputEntry = (LocalAlbumEntry) getInputEntry();
        if (inputEntry != null && inputEntry.getItemSortType() > 0) {
            return inputEntry.getItemSortType();
        }
        return 2;
    }

    public static String getOrder(boolean ascending) {
        // Depends only on the flag and date taken, not on the entry's sort type.
        return DatabaseUtils.getOrderClauseDateTaken(ascending);
    }

    @NotNull
    @Override
    public String getTag() {
        return "FavoritesAlbum";
    }

    public static String buildWhereClause(int typeBits) {
        StringBuilder where = new StringBuilder();
        // the lowest two bits select images (1) or videos (2) only
        int mediaTypeBits = typeBits & 3;
        // Branches are exclusive and checked in order: low bits 1 give media_type = 1, low bits 2
        // give media_type = 3, while 0 or 3 in the low bits fall through to the 0x100 mime-type
        // clause and then to the 0x400 widget clause, so with both high bits set only the mime
        // clause is added.
        if (mediaTypeBits == 1) {
            where.append("media_type").append(" = ").append(1).append(" AND ");
        } else if (mediaTypeBits == 2) {
            where.append("media_type").append(" = ").append(3).append(" AND ");
        } else if ((typeBits & 0x100) != 0) {
            where.append(MemoriesProviderHelper.getWhereClauseOfMimeTypes(ContextGetter.context));
            where.append(" AND ");
        } else if ((typeBits & 0x400) != 0) {
            where.append(BucketHelper.getWidgetItemWhereClause());
            where.append(" AND ");
        }
        where.append(BASE_WHERE_CLAUSE);

        where = new StringBuilder(MediaSetUtils.constraintWhere(typeBits, where.toString()));
        // The result has already passed through constraintWhere; for typeBits 1 its input was
        // "media_type = 1 AND " followed by BASE_WHERE_CLAUSE.
        return where.toString();
    }


    public static class FavoritesAlbumEntry extends LocalAlbum.LocalAlbumEntry {


        public FavoritesAlbumEntry(int typeBits, String order) {
            super(typeBits, null, order);
        }

        @Override
        public IMediaInputEntry copy(IMediaInputEntry srcInputEntry) {
            // As in the enhance entry, a null source is replaced by a fresh favorites entry
            // carrying this entry's type bits and order clause before delegating to super.copy.
            if (srcInputEntry != null) {
                return super.copy(srcInputEntry);
            }
            srcInputEntry = new FavoritesAlbumEntry(mMediaTypeSupport, mOrderClause);
            return super.copy(srcInputEntry);
        }

        @Override
        public List<Integer> getBucketIds() {
            List<Integer> buckets = new ArrayList<>();
            // A fresh single-element list holds the favorites virtual bucket id, the same value
            // getSortId returns.
            buckets.add(Constants.Album.VirtualAlbum.INSTANCE.getFAVORITE_VIRTUAL_BUCKET_ID());
            return buckets;
        }

        @Override
        public String getWhere() {
            // Delegating to the static builder keeps this entry's filter identical to what
            // checkFavoritesAvailable probes for the same bits.
            int typeBits = getMediaTypeSupport();
            return FavoritesAlbum.buildWhereClause(typeBits);
        }

    }
}
