package com.oplus.gallery.business_lib.model.data.base.set;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.oplus.aiunit.vision.ListJoinerKt;
import com.oplus.aiunit.vision.MiscUtils2;
import com.oplus.aiunit.vision.QueryReqBuilders;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.business_lib.model.data.base.ChangeNotifier;
import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry;
import com.oplus.gallery.business_lib.model.data.base.MediaDetails;
import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.foundation.database.album.entry.CoverItem;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq;

/**
 * MediaSet represents a directory of media items.
 */
public abstract class MediaSet extends MediaObject {

    private static final String TAG = "MediaSet";

    public static final int INVALID_COVER_ID = -1;

    public static final int INDEX_NOT_FOUND = -1;

    /**
     * Cached cover items.
     */
    public final List<MediaItem> mCoverItems = new CopyOnWriteArrayList<>();

    public String mFolderName;
    public String mCustomName;
    public String mNoteName;
    public String mAppFixedNoteName;
    public ChangeNotifier changeNotifier;

    /**
     * true if the media set is loading its info.
     */
    public volatile boolean loading;

    /**
     * The observer list needed to be notified after content change.
     */
    public final Object contentLock = new Object();
    /**
     * Keys are held weakly, so a listener nobody else references is dropped without unregistering.
     * Values are always null; only the key set matters.
     */
    public final WeakHashMap<ContentListener, Object> contentListeners = new WeakHashMap<>();

    /**
     * datetaken is used when positive. Otherwise date_modified, in seconds, is scaled to
     * milliseconds to compare on the same scale: 1700000000 becomes 1700000000000. _id breaks ties
     * so the order is total.
     */
    public String mOrder = " CASE " + " WHEN (datetaken IS NOT NULL AND datetaken > 0 ) "
            + "THEN datetaken ELSE date_modified * 1000 END ASC, local_media._id ASC";

    public List<Path> mPaths = new ArrayList<>();
    public boolean mIsPathsDirty = true;
    public String[] mFolderPaths = null;

    public int mSupportMediaType = 0;

    public MediaSet(long pathId) {
        super(pathId);
    }

    @Override
    public boolean isMediaItem() {
        return false;
    }

    /***************************************************************************************************************/
    /**************************************** VIRTUAL METHOD START ************************************************/
    /************************************************************************************************************* */

    /**
     * get child MediaObject count
     */
    public int getCount() {
        return 0;
    }

    /**
     * reload the content of MediaSet content the MediaSet use to check the dirty flag.
     *
     * @return the duration of reload the MediaSet
     */
    public abstract long reload();

    /**
     * Let underlying subset refresh their cover item.
     */
    public void refreshCover() {

    }

    /**
     * return IMediaInputEntry if have, otherwise null.
     */
    public IMediaInputEntry getInputEntry() {
        return null;
    }

    /**
     * get all subset MediaObject of current MediaSet
     * DON'T recommend to use this method in main thread, it may take huge time to execute.
     */
    public synchronized List<Path> getAllPath() {
        if (mIsPathsDirty) {
            // The flag is cleared before fetching. If getPaths throws, the old mPaths stays cached
            // and is not refetched until the set is marked dirty again.
            mIsPathsDirty = false;
            mPaths = getPaths(0, getCount());
        }

        // Returns a copy so callers cannot mutate the cached list.
        return new ArrayList<>(mPaths);
    }

    /**
     * get subset MediaObject between start and start + count
     */
    public List<Path> getPaths(int start, int count) {
        return new ArrayList<>();
    }

    /**
     * get the cover items of current MediaSet.
     */
    public List<MediaItem> getCoverItems() {
        int coverIndex = 0;
        int count = getCount();
        if (count > 0 && getInputEntry() != null) {
            String order = getInputEntry().getOrder();
            if (!TextUtils.isEmpty(order)) {
                order = order.toUpperCase();
                int descPos = order.indexOf("DESC");
                int ascPos = order.indexOf("ASC");
                // The first direction keyword in the upper-cased order decides where the cover
                // sits. "DATE ASC, ID DESC" takes the last item (count - 1). "DATE DESC, ID ASC",
                // or an order with no keyword, takes index 0.
                if (ascPos > -1 && (descPos == -1 || ascPos < descPos)) {
                    coverIndex = count - 1;
                }
            }
        }
        List<MediaItem> mediaItems = getSubMediaItem(coverIndex, 1);
        if (!mediaItems.isEmpty()) {
            return new ArrayList<>(mediaItems);
        }

        int subAlbumCount = getSubMediaSetCount();
        for (int i = 0; i < subAlbumCount; i++) {
            MediaSet sub = getSubMediaSet(i);
            if (sub != null) {
                List<MediaItem> coverMediaItems = sub.getCoverItems();
                // The first subset whose cover list is non-empty decides the result. Later
                // subsets are not consulted.
                if (coverMediaItems != null && !coverMediaItems.isEmpty()) {
                    return new ArrayList<>(coverMediaItems);
                }
            }
        }

        return new ArrayList<>();
    }

    @Override
    public MediaDetails getDetails(Context context) {
        MediaDetails details = super.getDetails(context);
        details.addDetail(1, getName());
        return details;
    }

    @Override
    public long getSupportedOperations() {
        return 0;
    }

    public String getWhere() {
        return null;
    }

    public int getSubMediaItemCount(boolean isIncludeChildCount) {
        return 0;
    }

    public int getSubMediaSetCount() {
        return 0;
    }

    /**
     * get supported filter type
     * (image/video/all)
     */
    public int getSupportMediaType() {
        return mSupportMediaType;
    }

    public int getSortOrder() {
        return 0;
    }

    /**
     * @return true if set correctly.
     */
    public boolean setSortOrder(int sortOrder) {
        return false;
    }

    public int getSortId() {
        return 0;
    }

    public abstract boolean isMediaAlbum();

    /**
     * @return true if is self folder.
     */
    public boolean isSelfAlbum() {
        return false;
    }

    /**
     * @return true if is virtual album.
     */
    public boolean isVirtualAlbum() {
        return false;
    }

    public String[] getFolderPaths() {
        return mFolderPaths;
    }

    /**
     * return needSync Uris.
     *
     * @return uris.
     */
    public Uri[] getNeedSyncUris(int index, int limitSize) {
        return null;
    }

    public boolean isAlbumContentLoadAsync() {
        return false;
    }

    public List<Integer> getBucketIds() {
        return new ArrayList<>();
    }

    public Bundle getSpecifiedCount(Bundle bundle) {
        return new Bundle();
    }

    /**
     * get memories item count.
     */
    public int getMemoriesItemCount() {
        return getCount();
    }

    /**
     * get memories MediaItem list.
     */
    public List<MediaItem> getMemoriesMediaItem(int start, int count) {
        return getSubMediaItem(start, count);
    }

    /**
     * force set MediaSet dirty,this action will cause next reload do reload action.
     */
    public void forceDirty() {
        // Without a registered notifier this does nothing.
        if (changeNotifier != null) {
            changeNotifier.forceDirty();
        }
    }

    /***************************************************************************************************************/
    /**************************************** VIRTUAL METHOD END ***************************************************/
    /************************************************************************************************************* */
    /***************************************************************************************************************/
    /**************************************** NOTIFY CHANGE START ************************************************/
    /************************************************************************************************************* */

    /**
     * Register the listener to the set when it's content changed.
     */
    public void registerContentListener(ContentListener listener) {
        synchronized (contentLock) {
            // Registering the same listener twice is ignored, so each listener is notified at most
            // once per change.
            if (contentListeners.containsKey(listener)) {
                GLog.d(TAG, "addContentListener, already add this listener");
                return;
            }

            contentListeners.put(listener, null);
        }
    }

    public void unregisterContentListener(ContentListener listener) {
        synchronized (contentLock) {
            if (!contentListeners.containsKey(listener)) {
                GLog.d(TAG, "removeContentListener, listener do not exist");
                return;
            }
            contentListeners.remove(listener);
        }
    }

    /**
     * Called when the set's content changed. the notification will be only sent to the listeners registered to this
     * set's content.
     */
    public void notifyContentChanged() {
        synchronized (contentLock) {
            int listenerCount = contentListeners.size();
            // The keys are copied into an array before callbacks run. A callback that registers or
            // unregisters re-enters contentLock on the same thread and would otherwise modify the
            // map mid-iteration.
            ContentListener[] listeners = new ContentListener[listenerCount];
            contentListeners.keySet().toArray(listeners);
            for (int i = 0; i < listenerCount; i++) {
                //if use iterator, java.util.ConcurrentModificationException will happen
                ContentListener listener = listeners[i];
                // WeakHashMap keys can be collected between size() and toArray(). The array then
                // has trailing null slots, which are skipped here.
                if (listener != null) {
                    long startTime = System.currentTimeMillis();
                    listener.onContentDirty();
                    long time = System.currentTimeMillis() - startTime;
                    // Listeners run on the notifying thread while contentLock is held. A slow one
                    // delays every later listener and blocks register/unregister on other threads,
                    // hence the warning above 5 ms.
                    if (time > 5) {
                        GLog.w(TAG, "notifyContentChanged cost so many time:" + time + ", mediaSet:" + this + ", listener:"
                                + listener);
                    }
                }
            }
        }
    }

    public void registerNotifier(Uri uri) {
        // Each registerNotifier call replaces any previous notifier.
        changeNotifier = new ChangeNotifier(this, uri, mApplication);
    }

    public void registerNotifier(Uri[] uri) {
        changeNotifier = new ChangeNotifier(this, uri, mApplication, false);
    }

    public void registerNotifier(Uri[] uri, boolean isQueryNeedFilterOrder) {
        changeNotifier = new ChangeNotifier(this, uri, mApplication, isQueryNeedFilterOrder);
    }

    public boolean isDirty() {
        // A set with no registered notifier is never reported dirty.
        return changeNotifier != null && changeNotifier.isDirty();
    }

    /***************************************************************************************************************/
    /**************************************** NOTIFY CHANGE END ************************************************/
    /************************************************************************************************************* */

    public void copyTo(MediaSet mediaSet) {
        if (getInputEntry() != null) {
            // The base setInputEntry throws UnsupportedOperationException, so the target must
            // override it whenever the source has an input entry.
            mediaSet.setInputEntry(getInputEntry().copy(null));
        }
        // The target's listeners are replaced only when the source has some. Otherwise the target
        // keeps its own. The same listener objects become shared by both sets.
        if (!contentListeners.isEmpty()) {
            mediaSet.contentListeners.clear();
            mediaSet.contentListeners.putAll(contentListeners);
        }

        // A null name is not copied, so the target keeps its existing name.
        if (mFolderName != null) {
            mediaSet.setName(mFolderName);
        }
    }

    public boolean setCoverItems(@NotNull List<CoverItem> coverItems) {
        return false;
    }

    public boolean isCoverItemsEmpty() {
        return mCoverItems.isEmpty();
    }

    /***************************************************************************************************************/
    /**************************************** SUPPORT METHOD START *************************************************/
    /************************************************************************************************************* */
    @NotNull
    public String getTag() {
        return MediaSet.TAG;
    }

    public String getName() {
        return mFolderName;
    }

    public void setName(String name) {
        this.mFolderName = name;
    }

    public String getCustomName() {
        return mCustomName;
    }

    public void setCustomName(String customName) {
        this.mCustomName = customName;
    }

    public String getNoteName() {
        return mNoteName;
    }

    public void setNoteName(String noteName) {
        this.mNoteName = noteName;
    }

    public String getDirName() {
        return mFolderName;
    }

    /**
     * Get MediaItem in current MediaSet.
     *
     * @param startIndex index of first MediaItem
     * @param count      total count of MediaItem
     */
    @NotNull
    public List<MediaItem> getSubMediaItem(int startIndex, int count) {
        return new ArrayList<>();
    }

    /**
     * Get the {@code index}th sub MediaSet in current MediaSet.
     *
     * @throws IndexOutOfBoundsException (index >= getSubMediaSetCount).
     */
    public MediaSet getSubMediaSet(int index) {
        throw new IndexOutOfBoundsException();
    }

    /**
     * Get the {@code index}th MediaItem in current MediaSet.
     *
     * @throws IndexOutOfBoundsException (index >= getSubMediaItemCount).
     */
    @NotNull
    public MediaItem getSubMediaItem(int index) {
        throw new IndexOutOfBoundsException();
    }

    /**
     * Get MediaSet in current MediaSet.
     *
     * @param startIndex index of first MediaSet
     * @param count      total count of MediaSet
     */
    public List<MediaSet> getSubMediaSet(int startIndex, int count) {
        return new ArrayList<>();
    }

    public int getTotalMediaItemCount() {
        int total = getSubMediaItemCount(false);
        for (int i = 0, n = getSubMediaSetCount(); i < n; i++) {
            MediaSet subSet = getSubMediaSet(i);
            if (subSet != null) {
                // Counts this set's own items, excluding children, then adds each subset's total
                // recursively. Null subsets contribute nothing.
                total = total + subSet.getTotalMediaItemCount();
            }
        }
        return total;
    }

    public int getIndexOfItem(Path path, int hint) {
        // find in the gallery
        MediaSet set = this;
        // The first window is centred on the hint. For hint 3000 it reads 2500 items from 1750,
        // covering 1750 to 4249. Any hint up to 1250 clamps the start to 0.
        int start = Math.max(0, hint - 1250);

        int index = findIndexInList(path, set.getSubMediaItem(start, 2500));
        if (index != INDEX_NOT_FOUND) {
            return start + index;
        }

        // not found around the hint, scan the whole set from the beginning
        start = start == 0 ? 2500 : 0;
        List<MediaItem> list = set.getSubMediaItem(start, 2500);
        while (true) {
            index = findIndexInList(path, list);
            if (index != INDEX_NOT_FOUND) {
                return start + index;
            }

            //index not found in list, and the list is not full, index not exist so break the while
            if (list.size() < 2500) {
                return INDEX_NOT_FOUND;
            }

            start += 2500;
            list = set.getSubMediaItem(start, 2500);
        }
    }
    
    /**
     * get MediaItem's index, perform high when use fix order query.
     * Last, If the long time query is not available, the index is actually searched through the sorting fields
     * @param path The path of the target MediaItem
     * @param hint The index of the target MediaItem estimated by user,**just use in last**
     * @return The index of the target MediaItem
     */
    public int getIndexOfItemHighPerformance(Path path, int hint) {
        try {
            //1. fix order
            //query mediaItem by mediaItemId when use fix order.
            String order = getOrder();
            // Only these two exact strings take the counting path. This class's default mOrder
            // matches neither, so it goes to the id-list query unless a subclass returns one of
            // them verbatim.
            if (order.equals("date_modified ASC, local_media._id ASC")) {
                return getIndexOfItemWhenFixOrder(path, true);
            } else if (order.equals("date_modified DESC, local_media._id DESC")) {
                return getIndexOfItemWhenFixOrder(path, false);
            }

            //2. query the sorted id list of the whole set
            return getIndexOfItemByPath(path, -1, -1);
        } catch (Exception e) {
            // Only an exception falls back to the windowed scan. An INDEX_NOT_FOUND returned by
            // either query above is passed straight to the caller.
            GLog.e(TAG, "getIndexOfItem error:", e);
            //last. If the long time query is not available, the index is actually searched through the sorting fields
            return getIndexOfItem(path, hint);
        }
    }

    /**
     * get mediaItem's index when fix order by counting the items before it
     * @param path The path of the target MediaItem
     * @return The index of the target MediaItem
     * @param isAsc asc or desc
     */
    public final int getIndexOfItemWhenFixOrder(Path path, boolean isAsc) {
        long startTime = System.currentTimeMillis();
        String mediaItemId = path.getSuffix();
        long dateModified = -1;
        //query dateModified by mediaItemId
        StringBuilder builder;
        try (Cursor cursor = (Cursor) QueryReqBuilders.createQueryBuilder(0, 0)
                .setProjection(new String[]{"date_modified"})
                .setWhere(LogTextBuilderUtils.newLogBuilder("_id = ")
                        .append(mediaItemId)
                        .append(" AND ")
                        .append(DatabaseUtils.getDataValidWhere())
                        .toString())
                .setConvert(new CursorConvert())
                .setLimit("1")
                .build()
                .exec()) {
            if (cursor == null) {
                GLog.e(TAG, "getIndexOfItemWhenFixOrder, cursor is null!");
                return INDEX_NOT_FOUND;
            }

            // No row means the id is absent or fails the validity filter, so the item is reported
            // as not found rather than counted.
            if (cursor.moveToFirst()) {
                dateModified = cursor.getLong(0);
            } else {
                GLog.d(TAG, "getIndexOfItemWhenFixOrder, query dateModified, removed!");
                return INDEX_NOT_FOUND;
            }
        }

        String orderCompareWhere;
        if (isAsc) {
            orderCompareWhere = DatabaseUtils.getOrderCompareWhere("date_modified", dateModified,
                    BaseColumns._ID, mediaItemId, true);
        } else {
            orderCompareWhere = DatabaseUtils.getOrderCompareWhere("date_modified", dateModified,
                    BaseColumns._ID, mediaItemId, false);
        }

        builder = new StringBuilder();
        //@formatter:off
        builder.append(" SELECT count(").append(BaseColumns._ID)
                        .append(") FROM ").append("local_media")
                .append(" WHERE ").append(orderCompareWhere)
                .append(" AND ").append(DatabaseUtils.getDataValidWhere())
                .append(" AND ").append(DatabaseUtils.getFilterOutTrashedWhere("local_media"));
        //@formatter:on

        String where = getWhere();
        // The set's own filter is wrapped in parentheses so an OR inside it cannot escape the
        // surrounding AND chain.
        if (!TextUtils.isEmpty(where)) {
            LogTextBuilderUtils.appendAll(builder, " AND ", "(", where, ")");
        }

        String sql = builder.toString();
        try (Cursor queryCursor = (Cursor) ((RawQueryReq.Builder) MiscUtils2.newRawQueryReqBuilder(0, 20))
                .setConvert(new CursorConvert())
                .setQuerySql(sql)
                .build()
                .exec()) {
            if (queryCursor == null) {
                GLog.e(TAG, "getIndexOfItemWhenFixOrder query fail");
                return INDEX_NOT_FOUND;
            }

            if (queryCursor.moveToFirst()) {
                // The count of rows that sort before the target under the (date_modified, _id)
                // comparison is its zero-based position. If 3 rows precede it, the result is 3.
                int result = queryCursor.getInt(0);
                GLog.d(TAG, "getIndexOfItemWhenFixOrder index:" + result + ", cost:" + GLog.getTime(startTime));
                return result;
            } else {
                GLog.e(TAG, "getIndexOfItemWhenFixOrder moveToFirst fail");
                return INDEX_NOT_FOUND;
            }
        }
    }

    /**
     * get mediaItem's index by searching the sorted mediaItemId list
     * @param path The path of the target MediaItem
     * @param start The begin of query mediaItems
     * @param end The end of query mediaItems
     * @return The index of the target MediaItem
     */
    public int getIndexOfItemByPath(Path path, int start, int end) {
        long startTime = System.currentTimeMillis();
        // The two ints are passed on as an offset and a row count, not a start and an end. With
        // -1, -1 no LIMIT is added and the whole set is listed. With a LIMIT, the returned index
        // is relative to that slice.
        String sql = createQueryMediaIdsSortSQL(start, end);
        try (Cursor cursor = (Cursor) ((RawQueryReq.Builder) MiscUtils2.newRawQueryReqBuilder(0, 20))
                .setConvert(new CursorConvert())
                .setQuerySql(sql)
                .setSqlArgs(null)
                .build()
                .exec()) {
            if (cursor == null) {
                GLog.e(TAG, "getIndexOfItemByPath query fail");
                return INDEX_NOT_FOUND;
            }

            if (cursor.moveToFirst()) {
                final String mediaIdsStr = cursor.getString(0);
                long queryCost = GLog.getTime(startTime);
                if (TextUtils.isEmpty(mediaIdsStr)) {
                    GLog.e(TAG, "getIndexOfItemByPath mediaIdsStr isEmpty");
                    return INDEX_NOT_FOUND;
                }

                // split() drops trailing empty strings, so a result made only of commas gives an
                // empty array. That case is caught below.
                String[] mediaIds = mediaIdsStr.split(",");
                if (mediaIds.length <= 0) {
                    GLog.e(TAG, "getIndexOfItemByPath mediaIds.len:" + mediaIds.length);
                    return INDEX_NOT_FOUND;
                }

                String mediaId = path.getSuffix();
                int index = INDEX_NOT_FOUND;
                if (GProperty.DEBUG) {
                    GLog.d(TAG, "getIndexOfItemByPath mediaId:" + Arrays.toString(mediaIds) + ", mediaIds len:" +
                        mediaIds.length);
                }

                //first
                if (mediaId.equals(mediaIds[0])) {
                    index = 0;
                }

                //last
                int lastIndex = mediaIds.length - 1;
                // Both ends are checked before the interior, so the loop below only scans 1 to
                // lastIndex - 1. The lastIndex != 0 test avoids re-checking a single-element list.
                if (index == INDEX_NOT_FOUND && lastIndex != 0 && mediaId.equals(mediaIds[lastIndex])) {
                    index = lastIndex;
                }

                //else
                if (index == INDEX_NOT_FOUND) {
                    for (int i = 1; i < lastIndex; i++) {
                        if (mediaId.equals(mediaIds[i])) {
                            index = i;
                            break;
                        }
                    }
                }

                if (GProperty.DEBUG) {
                    GLog.d(TAG, "getIndexOfItemByPath, index:" + index + ", queryCost:" + queryCost + ", allCostTime:"
                            + GLog.getTime(startTime));
                }
                return index;
            } else {
                GLog.e(TAG, "getIndexOfItemByPath moveToFirst fail");
                return INDEX_NOT_FOUND;
            }
        }
    }

    /**
     * Compared to getIndexOfItem , narrow the retrieve range from [0, totalCount] to [midIndex - offset, midIndex +
     * offset)
     * <p>
     * WARNING!! The determined searching range may cause {@link #INDEX_NOT_FOUND}, so callers
     * should provide their own range adjustment.
     *
     * @param calculatedIndex The estimated median index for searching entry of reference.
     * @param searchingEntry The entry you want to search for
     * @param offset The offset from the median index.
     * @return The exact index of the searchingEntry in the whole dataset.
     */
    public int getIndexOfItemOffset(int calculatedIndex, Path searchingEntry, int offset) {
        MediaSet set = this;

        int start = Math.max(0, calculatedIndex - offset);
        // Searches the half-open window [calculatedIndex - offset, calculatedIndex + offset),
        // clamped at 0. calculatedIndex 100 with offset 30 reads 60 items from 70. calculatedIndex
        // 20 reads 50 items from 0.
        int num = calculatedIndex + offset - start;
        int index = findIndexInList(searchingEntry, set.getSubMediaItem(start, num));
        if (index != INDEX_NOT_FOUND) {
            return start + index;
        }

        return INDEX_NOT_FOUND;
    }

    public final int findIndexInList(Path path, List<MediaItem> list) {
        // A null or empty list yields INDEX_NOT_FOUND without iterating.
        if (list == null || list.isEmpty()) {
            return INDEX_NOT_FOUND;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            // Matches by reference, not equals(): an item counts only if its Path is the very
            // instance passed in.
            if (list.get(i).getPath() == path) {
                return i;
            }
        }
        return INDEX_NOT_FOUND;
    }

    public String getOrder() {
        return mOrder;
    }

    /**
     * Generate sorting query sql, get the id string of all mediaItems in this set
     *
     * @param offset The begin of query mediaItems
     * @param size The size of query mediaItems
     * @return The sql of query
     */
    public String createQueryMediaIdsSortSQL(int offset, int size) {
        StringBuilder builder = new StringBuilder();
        //@formatter:off
        builder.append("select group_concat(")
                .append(BaseColumns._ID + "," + "','")
                .append(") from (select ")
                .append(BaseColumns._ID)
                .append(" FROM ")
                .append("local_media")
                .append(" WHERE ")
                .append(DatabaseUtils.getDataValidWhere())
                .append(" AND ")
                .append(DatabaseUtils.getFilterOutTrashedWhere("local_media"));
        //@formatter:on

        String where = getWhere();
        if (!TextUtils.isEmpty(where)) {
            LogTextBuilderUtils.appendAll(builder, " AND ", "(", where, ")");
        }

        String order = getOrder();
        if (!TextUtils.isEmpty(order)) {
            builder.append(" ORDER BY ").append(order);
        }
        //@formatter:off
        if (offset >= 0 && size > 0) {
            // LIMIT is appended only for offset >= 0 and size > 0, and it sits inside the
            // subquery. The slice is therefore taken from the sorted rows before group_concat
            // joins them.
            ListJoinerKt.appendMixedValues(builder, " LIMIT ", offset, ",", size);
        }
        builder.append(")");
        //@formatter:on
        return builder.toString();
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean refreshing) {
        this.loading = refreshing;
    }

    public boolean isContentListenerEmpty() {
        boolean isEmpty;
        synchronized (contentLock) {
            isEmpty = contentListeners.isEmpty();
        }
        return isEmpty;
    }

    public void setInputEntry(IMediaInputEntry entry) {
        throw new UnsupportedOperationException();
    }
    /***************************************************************************************************************/
    /**************************************** SUPPORT METHOD END ***************************************************/
    /************************************************************************************************************* */
}
