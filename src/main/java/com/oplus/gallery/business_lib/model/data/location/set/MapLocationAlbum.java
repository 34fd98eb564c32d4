/*
 * Builds a gallery album of local media taken within a date range; the range is parsed from the
 * album path's suffix. DateRangeEntry turns that range into a SQL where clause by appending a date
 * condition to a timeline clause held by the shared TimelineWhereCache singleton. Both
 * getAllMediaItem and getSubMediaItem query with that clause and the album's order.
 * updateWhereClause refreshes the cached timeline clause and then rebuilds the entry's clause, so
 * later queries use it.
 */
package com.oplus.gallery.business_lib.model.data.location.set;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.oplus.gallery.business_lib.BusinessLibHelper;
import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage;
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.base.utils.MediaSetUtils;
import com.oplus.gallery.business_lib.model.data.common.dbaccess.convert.MediaItemListConvert;
import com.oplus.gallery.business_lib.model.data.local.set.LocalAlbum;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.ext.StringExtKt;
import com.oplus.gallery.foundation.util.thread.ThreadUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kotlin.ranges.LongProgression;
import kotlin.ranges.LongRange;

import org.jetbrains.annotations.NotNull;

/**
 * MediaSet representing a location type.
 */
public class MapLocationAlbum extends LocalAlbum {

    private static final String TAG = "MapLocationAlbum";

    /**
     * Change notifications on these URIs are registered for each album in the constructor.
     */
    public static final Uri[] NOTIFIER_URIS = new Uri[]{
        GalleryStore.GalleryMedia.getLocalContentUri(),
        BusinessLibHelper.getNetWorkPermissionNotifyUri(),
        DataManager.TIME_NODE_ALBUM_RELOAD_URI
    };

    public String name;

    /**
     * Constructor.
     *
     * @param context the Context
     * @param path    the Path
     */
    public MapLocationAlbum(Context context, Path path) {
        super(path, context);
        // The range must come from the path suffix before the entry is built, because the entry's
        // where clause is computed in its constructor from that range.
        LongRange dateRange = StringExtKt.toLongRange(path.getSuffix());
        setInputEntry(new DateRangeEntry(context, dateRange));
        registerNotifier(NOTIFIER_URIS);
    }

    /**
     * Get all MediaItems in the current media folder.
     *
     * @return List<MediaItem>
     */
    public List<MediaItem> getAllMediaItem() {
        // Must be called off the main thread. It runs one query with the entry's where clause and
        // order, and converts every row into a media item.
        ThreadUtils.assertInSubThread();
        QueryReq<List<MediaItem>> req = new QueryReq.Builder<List<MediaItem>>()
                .setDaoType(0)
                .setTableType(0)
                .setProjection(LocalMediaItem.getProjection())
                .setWhere(getWhere())
                .setOrderBy(getOrder())
                .setConvert(new MediaItemListConvert())
                .build();
        return req.exec();
    }

    @Override
    public String getDefaultOrder(boolean asc) {
        return DatabaseUtils.getOrderClauseDateTaken(asc);
    }

    @Override
    public String getName() {
        // Built lazily from the start of the date range and cached in name. Calendar months start
        // at zero, so month index 0 is shown as 1, and the string is year/month/day with no zero
        // padding.
        if (name == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(((DateRangeEntry) getInputEntry()).dateRange.getFirst());
            name = String.format(
                    Locale.ENGLISH,
                    "%d/%d/%d",
                    calendar.get(Calendar.YEAR),
                    (calendar.get(Calendar.MONTH) + 1),
                    calendar.get(Calendar.DAY_OF_MONTH));
        }
        return name;
    }

    @Override
    public @NotNull List<MediaItem> getSubMediaItem(int start, int count) {
        List<MediaItem> items = new ArrayList<>();
        // A count of zero or below returns an empty list without querying.
        if (count <= 0) {
            return items;
        }
        Path baseUri = LocalImage.ITEM_PATH;
        Cursor cursor = null;
        try {
            // The limit string "start,MAX_VALUE" skips start rows and then reads without an upper
            // bound. The loop stops itself once count items have been accepted.
            cursor = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(LocalMediaItem.getProjection())
                    .setWhere(getWhere())
                    .setOrderBy(getOrder())
                    .setConvert(new CursorConvert())
                    .setLimit(start + "," + Integer.MAX_VALUE)
                    .build()
                    .exec();
            if (cursor == null) {
                GLog.w(TAG, "query fail: ");
                return items;
            }
            int numAdd = 0;
            // Only accepted items count towards the limit. With start 0 and count 2, if the first
            // row lacks the operation bit, rows are read until two matching items are found or the
            // cursor runs out.
            while (cursor.moveToNext()) {
                MediaItem item = LocalMediaItem.loadOrUpdateItem(baseUri.getChild(cursor.getInt(0)), cursor);
                // Items whose supported operations do not include bit 0x10 are skipped.
                if ((item.getSupportedOperations() & 0x10L) == 0) {
                    continue;
                }
                items.add(item);
                numAdd++;
                if (numAdd == count) {
                    break;
                }
            }
        } catch (Exception e) {
            GLog.w(TAG, "query Exception: ", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return items;
    }

    @Override
    public void onReload() {
        super.onReload();
    }

    /**
     * Refreshes the cached timeline where clause and rebuilds the where clause of this album.
     */
    public void updateWhereClause() {
        // The shared timeline clause is refreshed first so that the rebuilt entry clause
        // concatenates the current value, not the previous one.
        TimelineWhereCache.getInstance(mApplication).refreshWhereClause(true);
        ((DateRangeEntry) getInputEntry()).buildWhereClause(mApplication);
    }

    @Override
    public long getSupportedOperations() {
        return 1028L;
    }

    @Override
    public @NotNull String getTag() {
        return TAG;
    }

    /**
     * Input entry selecting the media taken within a date range.
     */
    public static class DateRangeEntry extends LocalAlbum.LocalAlbumEntry {
        /**
         * The inclusive range in epoch milliseconds whose start also names the album.
         */
        public LongRange dateRange;
        public String whereClause;

        public DateRangeEntry() {
            // The no-argument constructor leaves dateRange and whereClause null; copy uses it and
            // fills both straight away.
            super(0, null, "datetaken DESC, _id DESC");
        }

        public DateRangeEntry(Context context, LongRange range) {
            super(0, null, "datetaken DESC, _id DESC");
            this.dateRange = range;
            buildWhereClause(context);
        }

        /**
         * The where clause is the cached timeline clause plus the date template filled with first,
         * last, first, last. Rows match if datetaken lies within the inclusive range. Rows with a
         * null datetaken match only when first is below zero and last above zero; for example,
         * first -1 and last 5 include them.
         */
        public void buildWhereClause(Context context) {
            TimelineWhereCache timelineWhereCache = TimelineWhereCache.getInstance(context);
            LongProgression timeRange = dateRange;
            String timeWhereClauseQuery =
                    String.format(Locale.ENGLISH, timelineWhereCache.MEDIA_TIMELINE_ALBUM_WHERE_QUERY_TEMPLATE,
                            timeRange.getFirst(),
                            timeRange.getLast(),
                            timeRange.getFirst(),
                            timeRange.getLast());
            this.whereClause = timelineWhereCache.timelineWhereClause + timeWhereClauseQuery;
        }

        @Override
        public IMediaInputEntry copy(IMediaInputEntry entry) {
            // An existing DateRangeEntry target is reused and a new one is created otherwise.
            // Range and clause are copied by reference before the base class copies its own
            // fields.
            DateRangeEntry mediaInputEntry = (entry instanceof DateRangeEntry) ? (DateRangeEntry) entry : new DateRangeEntry();
            mediaInputEntry.dateRange = dateRange;
            mediaInputEntry.whereClause = whereClause;
            return super.copy(mediaInputEntry);
        }

        @Override
        public String getWhere() {
            return whereClause;
        }

    }

    /**
     * Used to cache the query conditions of the current media collection of this media folder.
     */
    public static class TimelineWhereCache {

        /**
         * Volatile so that the double-checked creation in getInstance publishes a fully built
         * instance to other threads.
         */
        public static volatile TimelineWhereCache sInstance;

        /**
         * The template takes four %d arguments, in the order first, last, first, last, as used by
         * buildWhereClause.
         */
        private static final String MEDIA_TIMELINE_ALBUM_WHERE_QUERY_TEMPLATE = " AND " +
                "((datetaken >= %d AND datetaken <= %d) OR " +
                "(datetaken IS NULL AND %d < 0 AND %d > 0))";

        public String altTimelineWhereClause;
        public String timelineWhereClause;
        public final Context context;

        public TimelineWhereCache(Context context) {
            this.context = context;
        }

        /**
         * Only the context passed on the first call is kept. Every call, including later ones,
         * refreshes the media-only timeline clause before returning.
         */
        public static TimelineWhereCache getInstance(Context context) {
            if (sInstance == null) {
                synchronized (TimelineWhereCache.class) {
                    if (sInstance == null) {
                        sInstance = new TimelineWhereCache(context);
                    }
                }
            }
            sInstance.refreshWhereClause(true);
            return sInstance;
        }

        /**
         * The flag picks which field is recomputed: true sets timelineWhereClause with argument 1,
         * and false sets altTimelineWhereClause with argument 3. The other field is left as it
         * was.
         */
        public void refreshWhereClause(boolean isOnlyMedia) {
            if (isOnlyMedia) {
                timelineWhereClause = MediaSetUtils.getTimelineWhereClause(context, 1);
            } else {
                altTimelineWhereClause = MediaSetUtils.getTimelineWhereClause(context, 3);
            }
        }
    }
}
