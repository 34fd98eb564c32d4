/*
 * A virtual local album whose contents are the media rows listed in its input entry's id list.
 * Setting a new entry, or finishing a ReloadJob, bumps the data version, resets counts and cache,
 * and notifies observers. ReloadJob refreshes the id list by asking the search suggestion provider
 * about the entry's first keyword, then picking the row whose type matches the entry's search
 * type. updateTimeNodes builds day-based time nodes itself for the date_modified order text and
 * defers to LocalAlbum for any other order. Entries also carry a sort clause that depends on
 * whether date taken or date modified is used.
 */
package com.oplus.gallery.business_lib.model.data.search.set;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry;
import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode;
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNodeType;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchCommonUtils;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil;
import com.oplus.gallery.business_lib.model.data.local.set.LocalAlbum;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.meta.PostCard;
import com.oplus.gallery.router_lib.meta.RouterMeta;
import com.oplus.gallery.standard_lib.thread.ThreadPool;
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.ranges.IntRange;
import kotlin.ranges.LongRange;

import org.jetbrains.annotations.NotNull;

/**
 * Used to show the result of searching, SearchResultAlbum.
 */
public class SearchResultAlbum extends LocalAlbum {
    private static final String TAG = "SearchResultAlbum";
    public static final int DEFAULT_TYPE = 0;

    /**
     * A running tally for one calendar day. mMinTime starts at Long.MAX_VALUE and mMaxTime at 0,
     * so the first timestamp seen replaces both.
     */
    public static class DayGroup {
        public int mCount = 0;
        public long mMinTime = Long.MAX_VALUE;
        public long mMaxTime = 0;
    }

    /**
     * Set the mDataVersion to the new value, and notify observers.
     */
    public synchronized void forceReload() {
        // A new version number marks all views built from the old id list as out of date. The
        // counts and cache are then reset, and observers are told to reload.
        mDataVersion = MediaObject.nextVersionNumber();
        GLog.d(TAG, "forceReload mCachedCount = " + mCachedCount + ", mCachedCount = "
                + mCachedCount + ", mImageCount = " + mImageCount);
        updateCount(-1, -1, -1);
        onClearCache();
        notifyContentChanged();
    }

    public static class SearchResultAlbumEntry
            extends LocalAlbum.LocalAlbumEntry {
        /**
         * The raw text that getWhere splices into an SQL IN clause. It must hold a comma-separated
         * list of ids.
         */
        public String mGalleryIdList = null;
        public String albumName;
        public List<CharSequence> mKeywords;
        public int mSearchType;
        public boolean mUseModifiedDate;

        /**
         * Used by copy as a blank target, with an empty order. The keyword list is a fresh mutable
         * list so that copy can clear it and refill it.
         */
        public SearchResultAlbumEntry() {
            super(0, null, "");
            mKeywords = new ArrayList<>();
        }

        public SearchResultAlbumEntry(String galleryIdList) {
            // Sorts by date taken when it is positive. Otherwise it uses date_modified, which is
            // in seconds, times 1000 so both are in milliseconds, with ties broken by newer _id
            // first. Example: datetaken 0 and date_modified 1700 sort as 1700000.
            super(0, null, " CASE "
                    + " WHEN (datetaken IS NOT NULL AND datetaken > 0 ) THEN datetaken"
                    + " ELSE date_modified * 1000 END DESC,"
                    + " local_media._id DESC");
            this.mGalleryIdList = galleryIdList;
            mKeywords = new ArrayList<>();
        }

        public SearchResultAlbumEntry(String galleryIdList,
                                      List<CharSequence> keywords,
                                      int searchType,
                                      boolean useModifiedDate,
                                      boolean asc) {
            super(0, null,
                    useModifiedDate ? DatabaseUtils.getOrderClauseDateModified(asc)
                            : DatabaseUtils.getOrderClauseDateTaken(asc));
            this.mGalleryIdList = galleryIdList;
            // The caller's list is stored, not copied. It must not be null if this entry is ever a
            // source or target of copy, and a later copy into this entry clears that same list.
            this.mKeywords = keywords;
            this.mSearchType = searchType;
            this.mUseModifiedDate = useModifiedDate;
        }

        @Override
        public IMediaInputEntry copy(IMediaInputEntry entry) {
            // An entry of this type is overwritten in place; anything else gets a new entry. The
            // keywords are copied item by item rather than sharing the list, and the parent copy
            // then fills the inherited fields.
            SearchResultAlbum.SearchResultAlbumEntry values =
                    (entry instanceof SearchResultAlbum.SearchResultAlbumEntry)
                            ? (SearchResultAlbum.SearchResultAlbumEntry) entry
                            : new SearchResultAlbum.SearchResultAlbumEntry();
            values.mGalleryIdList = this.mGalleryIdList;
            values.albumName = this.albumName;
            values.mKeywords.clear();
            values.mKeywords.addAll(this.mKeywords);
            values.mSearchType = this.mSearchType;
            values.mUseModifiedDate = this.mUseModifiedDate;
            return super.copy(values);
        }

        @Override
        public String getWhere() {
            // The id list is inserted as-is. For example, "3,8,15" gives _id IN  (3,8,15).
            return "_id IN  (" + mGalleryIdList + ")";
        }
    }

    /**
     * Constructor.
     *
     * @param application context
     * @param path        path of this dataSet
     */
    public SearchResultAlbum(Context application, Path path) {
        super(path, application);
    }

    @Override
    public long getSupportedOperations() {
        // Clears two flag bits from the parent's operation mask and leaves every other bit as the
        // parent reports it.
        return (super.getSupportedOperations() & (~0x40000000000000L))
                & (~0x80000000000000L);
    }

    @Override
    public void setInputEntry(IMediaInputEntry entry) {
        super.setInputEntry(entry);
        // A reload follows every new entry, so the album's contents match the new id list at once.
        forceReload();
    }

    @Override
    public String getDefaultOrder(boolean asc) {
        // Uses the same date-modified or date-taken choice as the five-argument constructor.
        // Entries of other types always get the date-taken clause.
        if (getInputEntry() instanceof SearchResultAlbum.SearchResultAlbumEntry
                && ((SearchResultAlbum.SearchResultAlbumEntry) getInputEntry()).mUseModifiedDate) {
            return DatabaseUtils.getOrderClauseDateModified(asc);
        }
        return DatabaseUtils.getOrderClauseDateTaken(asc);
    }

    @Override
    public boolean isVirtualAlbum() {
        return true;
    }

    /**
     * Get the name of this dataSet.
     *
     * @return name of this dataSet.
     */
    @Override
    public String getName() {
        String name = null;
        if (getInputEntry() instanceof SearchResultAlbum.SearchResultAlbumEntry) {
            name = ((SearchResultAlbum.SearchResultAlbumEntry) getInputEntry()).albumName;
        }
        // The entry's albumName wins when it is set; otherwise the parent's name is used.
        return name == null ? super.getName() : name;
    }

    public void updateSearchResult(List<CharSequence> keywords) {
        GLog.d(TAG, "updateSearchResult mKeywords = " + keywords);
        if (!(getInputEntry() instanceof SearchResultAlbumEntry)) {
            GLog.e(TAG, "updateSearchResult getInputEntry() is not "
                    + "instanceof SearchResultAlbumEntry");
            return;
        }
        ((SearchResultAlbumEntry) getInputEntry()).mKeywords = keywords;
        // The job's return value is always null, and no listener is passed.
        ThreadPool.getInstance().submit(new ReloadJob(), null);
    }

    @Override
    public void updateTimeNodes() {
        // Entries ordered by modified date group their time nodes by day here
        if (!"date_modified DESC, local_media._id DESC"
                .equals(getInputEntry().getOrder())) {
            // Any other order text, even a differently spaced date_modified clause, uses the
            // parent's time nodes.
            super.updateTimeNodes();
            return;
        }

        // Declared outside the try so that finally can close it even when the query throws.
        Cursor cursor = null;
        try {
            // Record start time for performance measurement
            long start = System.currentTimeMillis();

            // 1. Single Query: Fetch only necessary columns and sort by the entry's order
            QueryReq request = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(new String[]{"date_modified"})
                    .setWhere(getWhere())
                    .setOrderBy(getOrder())
                    .setConvert(new CursorConvert())
                    .build();

            // Reads only date_modified for the rows in the entry's id list, in the album's own
            // order. For the recommend entry that is newest first.
            cursor = (Cursor) DataAccess.getAccess().query(request);

            long queryTime = System.currentTimeMillis() - start;
            start = System.currentTimeMillis();

            // 2. Client-side Grouping Logic
            // Map of: "Date String (yyyyMMdd)" -> DayGroup
            Map<String, DayGroup> dayMap = new LinkedHashMap<>();
            // Days are formatted in the default time zone
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

            // A null or empty cursor leaves dayMap empty. An empty node list then still replaces
            // the DAY nodes.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Column 0 is date_modified (in seconds)
                    long dateModifiedSec = cursor.getLong(0);
                    // Seconds become milliseconds; for example, 86400 becomes 86400000.
                    long timestampMs = dateModifiedSec * 1000;

                    // Format timestamp to date string
                    Date date = new Date(timestampMs);
                    // A new formatter is created on each call, so no formatter instance is shared
                    // between threads.
                    String dateStr = sdf.format(date);

                    DayGroup group = dayMap.get(dateStr);
                    if (group == null) {
                        group = new DayGroup();
                        dayMap.put(dateStr, group);
                    }

                    group.mCount++;
                    if (timestampMs < group.mMinTime) {
                        group.mMinTime = timestampMs;
                    }
                    if (timestampMs > group.mMaxTime) {
                        group.mMaxTime = timestampMs;
                    }
                }
            }

            List<TimeNode> nodes = new ArrayList<>();
            // The position, in the sorted item list, of the first item of the day being built.
            int currentOffset = 0;

            // 3. Generate TimeNodes in the order the days were first seen
            for (String key : dayMap.keySet()) {
                DayGroup group = dayMap.get(key);
                if (group == null) {
                    continue;
                }
                int count = group.mCount;
                long minTime = group.mMinTime;
                long maxTime = group.mMaxTime;

                // The node index is its place in the list, and the day start comes from the
                // earliest timestamp. The item range is inclusive, which is why count - 1 is used.
                TimeNode node = new TimeNode(
                        key,
                        nodes.size(),
                        TimeUtils.getDayStartTime(minTime),
                        new LongRange(minTime, maxTime),
                        new IntRange(currentOffset, currentOffset + count - 1),
                        IntRange.Companion.getEMPTY(),
                        null,
                        null,
                        null
                );
                nodes.add(node);
                currentOffset += count;
            }

            TimeNodeType type = TimeNodeType.DAY;
            long generateTime = System.currentTimeMillis() - start;

            GLog.d(TAG, "updateTimeNodes type: " + type + " nodes.size: " + nodes.size()
                    + " queryTime=" + queryTime + " groupTime=" + generateTime);

            // Only the DAY entry is replaced, under the map's own lock; node lists for other types
            // keep their old values.
            synchronized (mTimeNodesMap) {
                mTimeNodesMap.put(type, nodes);
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, which leaves the previous DAY nodes untouched.
            GLog.e(TAG, "updateTimeNodes, error: ", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
    }

    @NotNull @Override
    public String getTag() {
        return TAG;
    }

    /**
     * To update dataSet thread.
     */
    public class ReloadJob implements ThreadPool.Job {
        ReloadJob() {
        }

        @Override
        public Object run(ThreadPool.JobContext jc) {
            // The entry is read when the job runs, not when it is submitted, so the newest
            // keywords are used.
            if (!(getInputEntry() instanceof SearchResultAlbumEntry)) {
                GLog.e(TAG,
                        "ReloadJob getInputEntry is not instanceof SearchResultAlbumEntry");
            } else {
                // Despite its name, this is the album's live entry. Writing mGalleryIdList changes
                // what getWhere returns.
                SearchResultAlbum.SearchResultAlbumEntry copy =
                        (SearchResultAlbum.SearchResultAlbumEntry) getInputEntry();
                // With no keywords the job only logs, and the album is neither changed nor
                // reloaded.
                if (copy.mKeywords == null || copy.mKeywords.isEmpty()) {
                    GLog.w(TAG, new StringBuilder(
                                    "ReloadJob mKeywords is null or empty, mKeywords = ")
                            .append(copy.mKeywords).toString());
                } else {
                    RouterMeta routerMeta = RouterManager.getRouterCenter().getRouter(
                            new PostCard("router://search/search_activity"));
                    // If the search activity class cannot be resolved, no query is made and no
                    // reload happens.
                    if (routerMeta != null && routerMeta.getClazz() != null) {
                        SearchManager searchManager = (SearchManager)
                                mApplication.getSystemService(Context.SEARCH_SERVICE);
                        ComponentName componentName =
                                new ComponentName(mApplication, routerMeta.getClazz());
                        SearchableInfo searchInfo = searchManager.getSearchableInfo(componentName);
                        GLog.d(TAG, "ReloadJob getComponentName = "
                                + componentName + ", searchInfo = " + searchInfo);
                        StringBuilder searchParameter = new StringBuilder();
                        // Only the first keyword is sent, URI-encoded; for example, "red car"
                        // becomes red%20car. The force flag is false.
                        searchParameter.append(SearchSuggestionProviderUtil.QUERY_ALL_DIMENSIONS);
                        searchParameter.append("?");
                        searchParameter.append(SearchSuggestionProviderUtil.QUERY_INPUT + "=");
                        searchParameter.append(Uri.encode(copy.mKeywords.get(0).toString()));
                        searchParameter.append("&");
                        searchParameter.append(SearchSuggestionProviderUtil.QUERY_FORCE + "=false");
                        GLog.d(TAG, "ReloadJob query = " + copy.mKeywords.get(0).toString()
                                + ", searchParameter = " + searchParameter);
                        // try-with-resources closes the cursor on every path, including the early
                        // returns inside it.
                        try (Cursor cursor = SearchCommonUtils.getSuggestions(mApplication,
                                searchInfo, searchParameter.toString())) {
                            boolean match = false;
                            if (cursor == null) {
                                GLog.d(TAG, "ReloadJob cursor is null!");
                                // This early return, like the one for missing columns, also skips
                                // forceReload, so the album keeps its old contents.
                                return null;
                            }
                            GLog.d(TAG, "ReloadJob cursor.count = " + cursor.getCount());
                            int column0 = cursor.getColumnIndex(
                                    SearchSuggestionProviderUtil.SEARCH_RESULT_TYPE);
                            int column1 = cursor.getColumnIndex(
                                    SearchSuggestionProviderUtil.SEARCH_RESULT_NAME);
                            int column2 = cursor.getColumnIndex(
                                    SearchSuggestionProviderUtil.SEARCH_RESULT_GALLERY_COUNT);
                            int column3 = cursor.getColumnIndex(
                                    SearchSuggestionProviderUtil.SEARCH_RESULT_GALLERY_ID_LIST);
                            int column4 = cursor.getColumnIndex(
                                    SearchSuggestionProviderUtil.SEARCH_RESULT_ALBUM_TYPE);
                            // All five result columns must exist, even though only the type and id
                            // list decide the result.
                            if (column1 == -1 || column2 == -1 || column3 == -1
                                    || column0 == -1 || column4 == -1) {
                                GLog.d(TAG, "ReloadJob invalid index!");
                                return null;
                            }
                            while (cursor.moveToNext()) {
                                String searchResultName = cursor.getString(column1);
                                String idList = cursor.getString(column3);
                                int type = cursor.getInt(column0);
                                int searchResultCount = cursor.getInt(column2);
                                int albumType = cursor.getInt(column4);
                                GLog.d(TAG, "ReloadJob type = " + type + ", mSearchType = "
                                        + copy.mSearchType
                                        + ", count = " + searchResultCount
                                        + ", albumType = " + albumType
                                        + ", name = " + searchResultName
                                        + ", idList = " + idList);
                                // The first row whose type equals the entry's search type wins,
                                // and scanning stops there.
                                if (copy.mSearchType == type) {
                                    copy.mGalleryIdList = idList;
                                    match = true;
                                    break;
                                }
                            }
                            // With no type match, the first row's id list is used. Example: rows
                            // of types 2 and 5 with a search type of 3 take row one's list. An
                            // empty cursor leaves the list unchanged.
                            if (!match && cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                copy.mGalleryIdList = cursor.getString(column3);
                            }
                        } catch (Exception e) {
                            // After an exception the reload below still runs, with whatever id
                            // list was set before the failure.
                            GLog.e(TAG, "ReloadJob an error occur during "
                                    + "loading suggestion result cursor to dataSet", e);
                        }
                        // Runs whenever the try block ends without an early return, even if the id
                        // list did not change.
                        forceReload();
                    }
                }
            }
            return null;
        }
    }

}
