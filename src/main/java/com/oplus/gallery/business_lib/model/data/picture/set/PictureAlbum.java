/*
 * Base for albums whose items come from query requests built from an IPictureInputEntry.
 * Subclasses supply the entry through setInputEntry. queryLocalDb and queryExtDb then run queries
 * against the local and external sources, take limits as offset,count strings, and turn cursors
 * into results through a converter. Item pages, counts, id pages and sync URIs are all built on
 * these two helpers. getIndexOfItem finds an item's position by scanning id pages of 2500.
 */
package com.oplus.gallery.business_lib.model.data.picture.set;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum;
import com.oplus.gallery.business_lib.model.data.common.dbaccess.convert.MediaItemListConvert;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.convert.CountAllConvert;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;
import com.oplus.gallery.foundation.dbaccess.convert.IdsConvert;
import com.oplus.gallery.foundation.dbaccess.convert.MediaStoreUrisConvert;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;

/**
 * Abstract picture album .
 */
public abstract class PictureAlbum extends MediaAlbum {

    /**
     * Shared watch list: the MediaStore image and video tables plus the gallery's local content
     * URI.
     */
    public static final Uri[] COMMON_WATCH_URIS = new Uri[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, GalleryStore.GalleryMedia.getLocalContentUri()};

    public IPictureInputEntry inputEntry;

    /**
     * Construct.
     *
     * @param context application context.
     * @param path    path.
     */
    public PictureAlbum(final Context context, final Path path) {
        super(context);
        setPath(path);
    }

    @Override
    @NotNull
    public String getTag() {
        return "PictureAlbum";
    }

    @Override
    public int getIndexOfItem(
            @NotNull final Path path, final int hint) {
        final long start = System.currentTimeMillis();
        int targetId = -1;
        // The path suffix must be the row id; a non-numeric suffix is logged, and like any id at
        // or below 0 it gives -1.
        try {
            targetId = Integer.parseInt(path.getSuffix());
        } catch (final Exception e) {
            GLog.e("PictureAlbum", "getIndexOfItem parse id fail, path:" + path + ", error:", e);
        }
        GLog.d("PictureAlbum", "getIndexOfItem, path:" + path + ", hint:" + hint);
        if (targetId <= 0) {
            return -1;
        }
        // Scans forward from hint, clamped to 0, one 2500-id page at a time. The step equals the
        // page size queryIds uses for a negative count, so pages neither overlap nor skip rows.
        // With hint 100 and the target fourth in the second page, offset becomes 2600 and the
        // result is 2603.
        int offset = Math.max(0, hint);
        final int step = 2500;
        while (true) {
            final int[] ids = queryIds(offset, -1);
            // A null or empty page means no rows are left, so the item is reported missing with
            // -1.
            if (ids == null || ids.length == 0) {
                break;
            }
            final int idLength = ids.length;
            for (int i = 0; i < idLength; i++) {
                if (targetId == ids[i]) {
                    final StringBuilder builder = new StringBuilder("getIndexOfItem, find index=");
                    final int index = offset + i;
                    VisionLogHelper.logCostTime(start, builder.append(index).append(" cost time="), "PictureAlbum");
                    return index;
                }
            }
            offset += step;
        }
        VisionLogHelper.logCostTime(start, new StringBuilder("getIndexOfItem: index no found. cost time="),
                "PictureAlbum");
        return -1;
    }

    @Override
    public Uri[] getNeedSyncUris(final int offset, final int count) {
        // The limit is offset,count; offset 20 with count 50 gives 20,50.
        final String limit = offset + "," + count;
        return queryExtDb(new MediaStoreUrisConvert(), new String[]{"_id"}, limit);
    }

    @NotNull
    @Override
    public List<MediaItem> getSubMediaItem(final int start, final int count) {
        // Requires a worker thread, because the query below runs inline.
        ThreadUtils.assertInSubThread();
        final long startTime = System.currentTimeMillis();
        final String limit = start + "," + count;
        // inputEntry must be set before this call, since its projection is read here with no null
        // check.
        List<MediaItem> result = queryLocalDb(new MediaItemListConvert(),
                inputEntry.getProjection(), limit);
        // A null query result becomes an empty list, so callers always receive a list.
        if (result == null) {
            result = new ArrayList<>();
        }
        GLog.d("PictureAlbum", "getSubMediaItem, start = " + start
                + ", count = " + count + ", result = " + result.size()
                + ", query cost =" + (System.currentTimeMillis() - startTime) + " ms ");
        return result;
    }

    public <T> T queryExtDb(
            final IConvert<Cursor, T> iConvert,
            final String[] projection, final String limit) {
        // Without an entry there are no external clauses, so no query runs and null is returned.
        if (inputEntry == null) {
            GLog.e("PictureAlbum", "queryExtDb:mInputEntry is null," + "this = " + this);
            return null;
        }

        return (T)
                ((QueryReq.Builder) LogStringHelper.createQueryBuilder(3, 0)).
                        setProjection(projection).
                        setWhere(inputEntry.getExternalWhere()).
                        setConvert(iConvert).
                        setOrderBy(inputEntry.getExternalOrder()).
                        setLimit(limit).build().exec();
    }

    public int[] queryIds(int offset, int count) {
        // A negative count selects the default page of 2500, the same step getIndexOfItem advances
        // by.
        if (count < 0) {
            count = 2500;
        }
        return queryLocalDb(new IdsConvert(), new String[]{"_id"},
                offset + "," + count);
    }

    public <Result> Result queryLocalDb(
            final IConvert<Cursor, Result> iConvert,
            final String[] projection, final String limit) {
        // Local queries take where and order from the album's own getWhere and getOrder, while
        // queryExtDb reads the entry's external pair directly.
        return (Result) ((QueryReq.Builder) LogStringHelper.createQueryBuilder(0, 0)).setProjection(projection).
                setWhere(getWhere()).setConvert(iConvert).setOrderBy(getOrder()).
                setLimit(limit).
                build().exec();
    }

    @Override
    public Integer querySubMediaItemCount() {
        // Counts rows with the shared count projection and passes no limit.
        return queryLocalDb(new CountAllConvert(),
                DatabaseUtils.getCountIdProjection(), null);
    }

    @Override
    public void setInputEntry(final IMediaInputEntry entry) {
        // The cast throws ClassCastException for an entry that is not an IPictureInputEntry.
        inputEntry = (IPictureInputEntry) entry;
    }

    @Override
    public IPictureInputEntry getInputEntry() {
        return inputEntry;
    }

    /**
     * The definition of basic parameters of the picture album.
     */
    public interface IPictureInputEntry extends IMediaInputEntry {

        /**
         * Get external table sql where.
         *
         * @return sql where.
         */
        String getExternalWhere();

        /**
         * Get external table sql order by.
         *
         * @return sql order by.
         */
        String getExternalOrder();

    }
}
