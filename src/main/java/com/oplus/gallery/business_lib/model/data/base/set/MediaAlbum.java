/*
 * Models an album whose children are media items, with cached total, image and video counts, cover
 * items, filtered path queries and day/month/year time nodes. Counts are loaded lazily: getCount
 * and getSubMediaItemCount call loadCount, which takes a total from querySubMediaItemCount or,
 * failing that, a per-type split from querySubMediaItemTypeCount, and reload resets them to -1
 * when the set is dirty. Path listing and time-node queries both filter with getWhere, which joins
 * the input entry's clause with the filters stored for this path, and sort by getOrder. Time nodes
 * are built together by updateTimeNodes and kept in mTimeNodesMap, and every access to that map
 * locks on the map itself.
 */
package com.oplus.gallery.business_lib.model.data.base.set;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.IdleTrimTask;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.SubMediaItemCountLog;
import com.oplus.aiunit.vision.TextFormatter;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.gallery.business_lib.model.config.allowlist.AlbumAllowListConfig;
import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode;
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNodeType;
import com.oplus.gallery.business_lib.model.data.common.dbaccess.convert.MediaItemPathListConvert;
import com.oplus.gallery.business_lib.model.data.filter.ConvertDataFilterManager;
import com.oplus.gallery.business_lib.model.data.filter.DataFilterStorage;
import com.oplus.gallery.business_lib.model.data.filter.DataFilterType;
import com.oplus.gallery.business_lib.model.data.filter.IDataFilter;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.foundation.util.math.MathUtil;
import com.oplus.gallery.standard_lib.app.AppScope;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.ranges.IntRange;
import kotlin.ranges.LongRange;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * 相册的Model，相册cover是单张图片或视频。
 */
public abstract class MediaAlbum extends MediaSet implements IDataFilter {
    private static final String TAG = "MediaAlbum";
    private static final String TIMELINE_TAG = "TIMELINE." + TAG;
    /**
     * 非法的相册ID
     */
    public static final int INVALID_ID = 0;
    public static final int NEED_REVERT_COUNT_LIMIT = 2000;
    /**
     * Holds DAY, MONTH and YEAR node lists, which updateTimeNodes always writes as a set; reads
     * and writes lock on this map rather than on the album.
     */
    public final Map<TimeNodeType, List<TimeNode>> mTimeNodesMap = new HashMap<>();
    /**
     * Set by loadCountAsyncIfNeed before it launches its task, so further calls made while the
     * count is still unknown launch nothing more.
     */
    public boolean mCachedCountLoading = false;
    /**
     * 相册项数量, 包含video / image / other
     */
    public int mCachedCount = -1;
    /**
     * 相册图片数量
     */
    public int mImageCount = -1;
    /**
     * 相册视频数量
     */
    public int mVideoCount = -1;
    /**
     * Stays INVALID_ID (0) until getAlbumId finds a non-zero bucket id.
     */
    public int mAlbumId;
    /**
     * 排序方式改变
     */
    public boolean mIsOrderChanged = false;
    /**
     * Last item index of the list most recently returned by getTimeNodeList; a mismatch with a
     * cached list makes getTimeNodeList rebuild all node lists.
     */
    public int mTimeNodeItemCount = 0;

    /**
     * 构造函数
     *
     * @param context Context
     */
    public MediaAlbum(Context context) {
        super(MediaObject.nextVersionNumber());
        mApplication = context;
    }

    /**
     * 分辨当前相册是否是自定义系统相册
     *
     * @return 返回判定结果。
     */
    @Override
    public boolean isSelfAlbum() {
        // When an override returns true, getSupportedOperations adds bit 0x10000000.
        return false;
    }

    /**
     * 分辨当前相册是否是包含遮罩的相册。
     *
     * @return 返回判定结果。
     */
    public boolean isCustomCover() {
        // When true, reload keeps mCoverItems instead of clearing them.
        return false;
    }

    @Override
    public final boolean isMediaAlbum() {
        return true;
    }

    /**
     * Ascending only when "ASC" occurs and comes before any "DESC": "datetaken ASC" gives true,
     * while "datetaken DESC, _id ASC" gives false because DESC is found first.
     */
    public boolean isAscOrder() {
        String order = getOrder();
        int indexOfDesc = order.indexOf("DESC");
        int indexOfAsc = order.indexOf("ASC");
        boolean isAscOrder = false;
        if (indexOfAsc > -1 && (indexOfDesc == -1 || indexOfAsc < indexOfDesc)) {
            isAscOrder = true;
        }
        return isAscOrder;
    }

    @Override
    public List<MediaItem> getCoverItems() {
        // Fills the cover list from MediaSet only while it is empty, so the query runs once until
        // reload or clearCoverItems empties it; the finally ends the trace even if the query
        // throws.
        if (mCoverItems.isEmpty()) {
            try {
                GTrace.traceBegin("queryCoverItems " + mPath);
                mCoverItems.addAll(super.getCoverItems());
            } finally {
                GTrace.traceEnd();
            }
        }
        // Returns a new list so callers cannot change the cached covers.
        return new ArrayList<>(mCoverItems);
    }

    /**
     * Replaces every existing cover with the one item; a null argument leaves the covers
     * untouched.
     */
    public void setCoverItem(MediaItem mediaItem) {
        if (mediaItem != null) {
            mCoverItems.clear();
            mCoverItems.add(mediaItem);
        } else {
            GLog.w(TAG, "setCoverItem: mediaItem is null");
        }
    }

    public void clearCoverItems() {
        mCoverItems.clear();
    }

    @Override
    public final int getCount() {
        // Does not force a requery of the image/video split, and the result is clamped to at least
        // 0.
        return getSubMediaItemCount(false);
    }

    /**
     * Returns the raw cached value, which can be -1 when the count has not been loaded.
     */
    public synchronized int getCacheCount() {
        return mCachedCount;
    }

    @Override
    public List<Path> getPaths(int start, int count) {
        long startTime = System.currentTimeMillis();
        String where = getWhere();
        List<Path> result = (List<Path>) ((QueryReq.Builder) LogStringHelper.createQueryBuilder(0, 0))
                .setProjection(MediaItemPathListConvert.getPROJECTION()).setWhere(where)
                .setConvert(new MediaItemPathListConvert()).setLimit(start + ", " + count)
                .setOrderBy(getOrder()).build().exec();
        // Never returns null: a failed query yields an empty list, and the where clause is logged.
        if (result == null) {
            result = new ArrayList<Path>();
            GLog.e(TAG, VisionUtils
                    .buildConcatenatedString("getPaths, result is null! tableType:0 where:",
                            where, "  start:", start, "  count:")
                    .append(count).toString());
        } else {
            GLog.d(TAG, LogMessageBuilder.newLogBuilder("getPaths, result size is ")
                    .append(result.size()).append(", cost time:").append(GLog.getTime(startTime))
                    .toString());
        }
        return result;
    }

    @Override
    public long getSupportedOperations() {
        long supportOps;
        // Virtual albums get a smaller operation mask than other albums.
        if (!isVirtualAlbum()) {
            supportOps = 70866961413L;
        } else {
            supportOps = 1029L;
        }
        if (isSelfAlbum()) {
            supportOps |= 0x10000000L;
        }
        return supportOps;
    }

    @Override
    public String getOrder() {
        // The input entry's order, when present, takes precedence over mOrder; setOrder writes to
        // the same place so the two stay consistent.
        return getInputEntry() == null ? mOrder : getInputEntry().getOrder();
    }

    public void setOrder(String order) {
        if (getInputEntry() != null) {
            getInputEntry().setOrder(order);
        } else {
            mOrder = order;
        }
    }

    /**
     * The isVideo argument is ignored here; the current order is returned.
     */
    public String getDefaultOrder(boolean isVideo) {
        return getOrder();
    }

    @Override
    public String getWhere() {
        // Joins the input entry's where clause, or null when there is no entry, with the SQL built
        // from this path's stored filters.
        return DatabaseUtils.appendSqlWhere(getInputEntry() == null ? null
                : getInputEntry().getWhere(), ConvertDataFilterManager.convert(getAllFilters()));
    }

    public String[] getProjection() {
        return getInputEntry() == null ? null : getInputEntry().getProjection();
    }

    /**
     * Looks up only the first bucket id in the allow-list merge table; returns null when the album
     * has no bucket ids.
     */
    public String mergePath() {
        List<Integer> bucketIds = getBucketIds();
        if (!bucketIds.isEmpty()) {
            return AlbumAllowListConfig.getInstance().getNeedMergeBucketIds()
                    .get(bucketIds.get(0));
        }
        return null;
    }

    @Override
    public int getSortId() {
        // Computed from paths on every call rather than read from the cached mAlbumId.
        return computeBucketId();
    }

    /**
     * 重新加载MediaAlbum对象数据
     *
     * @return 返回当前的数据版本号。
     */
    @Override
    public synchronized long reload() {
        // Reads the dirty state once and always consumes the order-change flag. A pure order
        // change only drops the time nodes, while a content change also invalidates counts, clears
        // covers unless isCustomCover is true, marks paths dirty, calls onReload and takes a new
        // version number.
        boolean isChanged = isDirty();
        boolean isOrderChanged = mIsOrderChanged;
        mIsOrderChanged = false;
        if (isOrderChanged || isChanged) {
            onClearCache();
        }
        if (isChanged) {
            // Setting all three to -1 makes the next getCount or getSubMediaItemCount run
            // loadCount again.
            updateCount(CountFlag.ItemCount.INVALID, CountFlag.Image.INVALID,
                    CountFlag.Video.INVALID);
            if (!isCustomCover()) {
                mCoverItems.clear();
            }
            mIsPathsDirty = true;
            onReload();
            mDataVersion = MediaObject.nextVersionNumber();
        }
        // Callers compare this version with the one they last saw to detect changed data.
        return mDataVersion;
    }

    /**
     * 清除缓存时的回调方法
     */
    public void onClearCache() {
        // Resetting mTimeNodeItemCount together with the map means the next getTimeNodeList
        // rebuilds from an empty state.
        synchronized (mTimeNodesMap) {
            mTimeNodesMap.clear();
            mTimeNodeItemCount = 0;
        }
    }

    @Override
    public Bundle getSpecifiedAttributes(Bundle specifiedParams) {
        // Flag bits select the attributes: 1 image count, 2 video count, 4 memories count, so
        // flags 3 return image and video. The counts are the cached values with no load, so they
        // can be -1 or -2.
        Bundle specifiedAttr = super.getSpecifiedAttributes(specifiedParams);
        // 不满足参数条件直接返回
        if (!specifiedAttr.getBoolean("key_require_param_valid")) {
            return specifiedAttr;
        }
        int attrsFlags = specifiedParams.getInt("key_require_specified_attrs", 0);
        if ((attrsFlags & 1) != 0) {
            specifiedAttr.putInt("result_key_image_count", mImageCount);
        }
        // 处理视频数量
        if ((attrsFlags & 2) != 0) {
            specifiedAttr.putInt("result_key_video_count", mVideoCount);
        }
        // 处理回忆数量
        if ((attrsFlags & 4) != 0) {
            specifiedAttr.putInt("result_key_create_memories_count",
                    getMemoriesItemCount());
        }
        return specifiedAttr;
    }

    @Override
    public Bundle getSpecifiedCount(Bundle bundle) {
        // Unlike getSpecifiedAttributes, this calls getSubMediaItemCount(true) first, so the image
        // and video counts are refreshed when the split is tracked; a null bundle or zero flags
        // return an empty bundle.
        Bundle result = new Bundle();
        if (bundle == null) {
            GLog.w(TAG, "getSpecifiedCount, inBundle is null");
            return result;
        }
        int specifiedCountType = bundle.getInt("key_require_specified_count", 0);
        if (specifiedCountType == 0) {
            GLog.w(TAG, "getSpecifiedCount, specifiedCount is 0");
            return result;
        }
        getSubMediaItemCount(true);
        if ((specifiedCountType & 1) != 0) {
            result.putInt("key_image_count", mImageCount);
        }
        if ((specifiedCountType & 2) != 0) {
            result.putInt("key_video_count", mVideoCount);
        }
        if ((specifiedCountType & 4) != 0) {
            int memoriesItemCount = getMemoriesItemCount();
            result.putInt("key_create_memories_count", memoriesItemCount);
        }
        return result;
    }

    @Override
    public int getSubMediaItemCount(boolean isRequiredQueryCount) {
        // Snapshots the total before any reload so the log shows the value that was used for the
        // decision.
        int cachedCount = mCachedCount;
        // A split marked IGNORE (-2) means the subclass reported only a total, so the split is
        // never checked against it.
        boolean needCheckCount = mVideoCount != CountFlag.Video.IGNORE
                && mImageCount != CountFlag.Image.IGNORE;
        // A requery is needed only on request when the split is unknown or does not add up: total
        // 10 with image 6 and video 3 gives 9 != 10, so it requeries.
        boolean needRequeryCount = isRequiredQueryCount && needCheckCount
                && (mImageCount == CountFlag.Image.INVALID || mVideoCount == CountFlag.Video.INVALID
                || cachedCount != mImageCount + mVideoCount);
        boolean shouldQuery = cachedCount == CountFlag.ItemCount.INVALID || needRequeryCount;
        GLog.d(TAG, 5, TextFormatter
                .buildStringWithFlag("getSubMediaItemCount requireSpecifiedCount:",
                        isRequiredQueryCount, " path:")
                .append(getPath()).append("  shouldQuery:").append(shouldQuery).toString());
        if (shouldQuery) {
            // 需要重新查询
            loadCount();
        }
        GLog.d(getTag(), null, new SubMediaItemCountLog(this, shouldQuery,
                cachedCount, needRequeryCount));
        // Clamps -1 to 0, so if both count queries return null the caller still gets 0.
        return Math.max(mCachedCount, 0);
    }

    /**
     * 需要时在IO线程异步加载相册项数量
     */
    public void loadCountAsyncIfNeed() {
        // Launches only when no load is already marked in progress and the count is still unknown
        // (at most -1); the flag is set before the launch to block repeated launches.
        if (!mCachedCountLoading && mCachedCount <= CountFlag.ItemCount.INVALID) {
            mCachedCountLoading = true;
            BuildersKt.launch(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                    new IdleTrimTask(this, 0));
        }
    }

    /**
     * 在进行记录的查询时，子类不需要Override这个函数，子类将count在 querySubMediaItemCount子方法中实现
     * 以此保证count更新逻辑在子类中的实现方式
     */
    public final void loadCount() {
        // A non-null total from querySubMediaItemCount wins and marks the split IGNORE. Otherwise
        // the array from querySubMediaItemTypeCount is stored even when inconsistent. When both
        // return null the counts are left unchanged.
        try {
            GTrace.traceBegin("queryCount " + mPath);
            Integer count = querySubMediaItemCount();
            if (count != null) {
                updateCount(count, CountFlag.Image.IGNORE, CountFlag.Video.IGNORE);
            } else {
                int[] typeCounts = querySubMediaItemTypeCount();
                if (typeCounts != null) {
                    // For example {10, 6, 3} is logged as an error but still stored, so a later
                    // required count query will requery because 6 + 3 != 10.
                    if (typeCounts[CountFlag.Index.IMAGE] + typeCounts[CountFlag.Index.VIDEO]
                            != typeCounts[CountFlag.Index.ALL]) {
                        GLog.e(TAG, "loadCount count error:" + Arrays.toString(typeCounts)
                                + ", path:" + mPath);
                    }
                    updateCount(typeCounts[CountFlag.Index.ALL],
                            typeCounts[CountFlag.Index.IMAGE], typeCounts[CountFlag.Index.VIDEO]);
                }
            }
        } finally {
            GTrace.traceEnd();
        }
    }

    /**
     * 总Count查询
     *
     * @return 相册项数量
     */
    public Integer querySubMediaItemCount() {
        // Returning null makes loadCount fall through to querySubMediaItemTypeCount.
        return null;
    }

    /**
     * 查询类型字段为图片和视频的分类数量
     *
     * @return 图片和视频的分类数量
     */
    public int[] querySubMediaItemTypeCount() {
        // A non-null result must hold at least three entries, indexed by CountFlag.Index ALL,
        // IMAGE and VIDEO.
        return null;
    }

    /**
     * 更新所有Count数量
     *
     * @param itemCount 子项数量
     * @param imageCount 图片数量
     * @param videoCount 视频数量
     */
    public synchronized void updateCount(int itemCount, int imageCount, int videoCount) {
        // Writes the three counts under the album lock, so getCacheCount and reload never see a
        // half-updated set.
        mCachedCount = itemCount;
        mImageCount = imageCount;
        mVideoCount = videoCount;
    }

    /**
     * 仅更新Item Count数量
     *
     * @param count 子项数量
     */
    public void updateCount(int count) {
        // Marks the split INVALID, so a later getSubMediaItemCount(true) will requery it.
        updateCount(count, CountFlag.Image.INVALID, CountFlag.Video.INVALID);
    }

    /**
     * 重新加载相册时的回调方法
     */
    public void onReload() {
    }

    /**
     * 返回有且仅有一个关联相册id时的关联相册id
     *
     * @return 返回MediaStore相关表中一条记录的主键id，一般是bucket_id
     */
    public int getAlbumId() {
        // Caches only a non-zero result, so an album with no bucket id recomputes it on every
        // call.
        if (mAlbumId == INVALID_ID) {
            int id = computeBucketId();
            if (id != INVALID_ID) {
                setAlbumId(id);
            } else {
                GLog.d(TAG, "getAlbumId. albumId = 0");
            }
        }
        return mAlbumId;
    }

    /**
     * Tries the merge path first, then getBucketPath, then the path string of a virtual album;
     * returns 0 when none applies.
     */
    public final int computeBucketId() {
        String path = mergePath();
        int bucketId = 0;
        if (path != null) {
            bucketId = FilePathUtils.getBucketIdWithParentPath(path);
        } else if (!TextUtils.isEmpty(getBucketPath())) {
            bucketId = FilePathUtils.getBucketIdWithParentPath(getBucketPath());
        } else if (isVirtualAlbum() && mPath != null) {
            bucketId = FilePathUtils.getBucketIdWithParentPath(mPath.toString());
        }
        return bucketId;
    }

    public void setAlbumId(int id) {
        mAlbumId = id;
    }

    public String getBucketPath() {
        return null;
    }

    /**
     * Maps an item position to the node whose item range contains it, and may rebuild the nodes
     * through getTimeNodeList. When no node matches, the last node is returned: with days [0..4]
     * and [5..9], index 7 gives the second node and so does index 20.
     */
    public TimeNode getTimeNodeByIndex(TimeNodeType type, int index) {
        synchronized (mTimeNodesMap) {
            List<TimeNode> timeNodeList = getTimeNodeList(type);
            if (timeNodeList == null || timeNodeList.isEmpty()) {
                return null;
            }
            int firstIndex = 0;
            int lastIndex = timeNodeList.size() - 1;
            int find = findTimeNodeIndex(timeNodeList, firstIndex, lastIndex, index);
            if ((find >= timeNodeList.size()) || (find <= -1)) {
                return timeNodeList.get(timeNodeList.size() - 1);
            }
            return timeNodeList.get(find);
        }
    }

    public final int findTimeNodeIndex(List<TimeNode> timeNodeList, int firstIndex, int lastIndex,
            int index) {
        // Returns -1 when the search bounds are invalid or the index lies outside the item span of
        // the nodes from firstIndex to lastIndex.
        if (firstIndex > lastIndex || firstIndex < 0 || firstIndex >= timeNodeList.size()
                || index < timeNodeList.get(firstIndex).getItemRange().getFirst() || lastIndex >= timeNodeList
                .size()
                || index > timeNodeList.get(lastIndex).getItemRange().getLast()) {
            return -1;
        } else {
            if (firstIndex == lastIndex) {
                return firstIndex;
            }
            int middleIndex;
            // Interpolation search over contiguous ascending item ranges. With ranges [0..4],
            // [5..9], [10..19] and index 12, the estimate is 12*2/19 = 1, and since 12 > 9 the
            // search continues on node 2 alone, which contains 12.
            middleIndex = (index - timeNodeList.get(firstIndex).getItemRange().getFirst())
                    * (lastIndex - firstIndex) /
                    (timeNodeList.get(lastIndex).getItemRange().getLast()
                            - timeNodeList.get(firstIndex).getItemRange().getFirst()) + firstIndex;
            if (index > timeNodeList.get(middleIndex).getItemRange().getLast()) {
                firstIndex = middleIndex + 1;
                return findTimeNodeIndex(timeNodeList, firstIndex, lastIndex, index);
            } else if (index < timeNodeList.get(middleIndex).getItemRange().getFirst()) {
                lastIndex = middleIndex - 1;
                return findTimeNodeIndex(timeNodeList, firstIndex, lastIndex, index);
            } else {
                return middleIndex;
            }
        }
    }

    /**
     * Reads the map without building it, so the result is null until getTimeNodeList has run. Node
     * ids are compared as integers and must be numeric.
     */
    public TimeNode getTimeNodeByDate(TimeNodeType type, int monthOrYear) {
        synchronized (mTimeNodesMap) {
            List<TimeNode> timeNodeList = mTimeNodesMap.get(type);
            if (timeNodeList == null) {
                return null;
            }
            for (TimeNode timeNode : timeNodeList) {
                if (Integer.parseInt(timeNode.getId()) == monthOrYear) {
                    return timeNode;
                }
            }
            return null;
        }
    }

    /**
     * Builds the nodes when the list is missing or empty, and rebuilds all types when this list's
     * last item index differs from the recorded one. If the query returns no rows the map stays
     * empty, null is returned, and the next call queries again.
     */
    public List<TimeNode> getTimeNodeList(TimeNodeType type) {
        synchronized (mTimeNodesMap) {
            List<TimeNode> timeNodeList = mTimeNodesMap.get(type);
            if (timeNodeList == null || timeNodeList.isEmpty()) {
                // updateTimeNodes is called while this map lock is held; its own lock on the map
                // re-enters it.
                updateTimeNodes();
            } else if (getLastItemIndex(timeNodeList) != mTimeNodeItemCount) {
                GLog.e(TAG, "getTimeNode: last:" + mTimeNodeItemCount + ", current:"
                        + getLastItemIndex(timeNodeList));
                mTimeNodesMap.clear();
                updateTimeNodes();
            }
            List<TimeNode> list = mTimeNodesMap.get(type);
            if (list != null) {
                mTimeNodeItemCount = getLastItemIndex(list);
            }
            return list;
        }
    }

    /**
     * Returns 0 for an empty list.
     */
    public final int getLastItemIndex(List<TimeNode> timeNodeList) {
        int lastItemIndex = 0;
        if (timeNodeList.size() > 0) {
            lastItemIndex = ((TimeNode) VisionUtils.getAtOffset(timeNodeList, -1)).getItemRange().getLast();
        }
        return lastItemIndex;
    }

    public Cursor queryTimeNodes(TimeNodeType type) {
        // One row per distinct value of the type's column, holding the column value, the row count
        // and the min and max datetaken in columns 0 to 3; the caller must close the cursor.
        String columnName = TimeNodeType.columnOfType(type);
        String[] projection = new String[]{columnName, "count(*)", " MIN (datetaken)",
                " MAX (datetaken)"};
        QueryReq queryReq = AiUnitUtils.buildCursorQueryReq(
                LogStringHelper.createQueryBuilder(0, 0)
                        .setProjection(projection).setWhere(getWhere()).setOrderBy(getOrder())
                        .setGroupBy(columnName));
        return (Cursor) DataAccess.getAccess().query(queryReq);
    }

    /**
     * Only DAY rows are queried; months and years are formed by grouping adjacent day rows that
     * share their first 6 or 4 characters, so the sort order must keep the days of a month
     * together. Item ranges are assigned in row order, so day counts 3 and 2 give [0..2] and
     * [3..4].
     */
    public void updateTimeNodes() {
        Cursor cursor = null;
        try {
            long startQueryTime = System.currentTimeMillis();

            cursor = queryTimeNodes(TimeNodeType.DAY);

            long queryCost = System.currentTimeMillis() - startQueryTime;

            int firstDayItemIndex = 0;
            String currYear = "";
            ArrayList<TimeNode> currYearTimeNodeList = new ArrayList<>();
            String currMonth = "";
            ArrayList<TimeNode> currMonthTimeNodeList = new ArrayList<>();
            ArrayList<TimeNode> dayNodeList = new ArrayList<>();
            ArrayList<TimeNode> monthNodeList = new ArrayList<>();
            ArrayList<TimeNode> yearNodeList = new ArrayList<>();
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String day = cursor.getString(0);
                    int dayCount = cursor.getInt(1);
                    // Rows with an empty day or a zero count are skipped and use up no item
                    // positions.
                    if (!TextUtils.isEmpty(day) && (dayCount > 0)) {
                        long minTaken = cursor.getLong(2);
                        long maxTaken = cursor.getLong(3);
                        // The node index is the position in the day list, and the timestamp is the
                        // start of the day of the earliest datetaken.
                        TimeNode dayTimeNode = new TimeNode(day, dayNodeList.size(),
                                TimeUtils.getDayStartTime(minTaken), new LongRange(minTaken,
                                maxTaken), new IntRange(firstDayItemIndex,
                                firstDayItemIndex + dayCount - 1), IntRange.Companion.getEMPTY(),
                                null, null, null);
                        dayNodeList.add(dayTimeNode);
                        firstDayItemIndex += dayCount;
                        // A day value shorter than six characters throws; the exception is logged
                        // below and the map keeps its old contents.
                        String year = day.substring(0, 4);
                        if (!year.equals(currYear)) {
                            // A change of year closes the previous group and adds it as a year
                            // node.
                            if (!currYearTimeNodeList.isEmpty()) {
                                yearNodeList.add(mergeTimeNodes(currYear, yearNodeList.size(),
                                        currYearTimeNodeList));
                            }
                            currYearTimeNodeList.clear();
                            currYear = year;
                        }
                        currYearTimeNodeList.add(dayTimeNode);
                        String month = day.substring(0, 6);
                        if (!month.equals(currMonth)) {
                            if (!currMonthTimeNodeList.isEmpty()) {
                                monthNodeList.add(mergeTimeNodes(currMonth, monthNodeList.size(),
                                        currMonthTimeNodeList));
                            }
                            currMonthTimeNodeList.clear();
                            currMonth = month;
                        }
                        currMonthTimeNodeList.add(dayTimeNode);
                    } else {
                        GLog.e(TIMELINE_TAG, "updateTimeNodes. error! date=" + day + ", count=" + dayCount);
                    }
                }
                // Closes the final year and month groups, which the loop never flushes.
                if (!currYearTimeNodeList.isEmpty()) {
                    yearNodeList.add(
                            mergeTimeNodes(currYear, yearNodeList.size(), currYearTimeNodeList));
                }
                if (!currMonthTimeNodeList.isEmpty()) {
                    monthNodeList.add(
                            mergeTimeNodes(currMonth, monthNodeList.size(), currMonthTimeNodeList));
                }
                if (GProperty.DEBUG) {
                    GLog.d(TIMELINE_TAG, "updateTimeNodes. "
                            + ", dayNodeSize=" + dayNodeList.size()
                            + ", monthNodeSize=" + monthNodeList.size()
                            + ", yearNodeSize=" + yearNodeList.size()
                            + ", queryTime=" + queryCost
                            + ", totalTime=" + GLog.getTime(startQueryTime));
                }
                // The three lists are published together, and only after every row has been
                // processed; an empty cursor leaves the map as it was.
                synchronized (mTimeNodesMap) {
                    mTimeNodesMap.put(TimeNodeType.DAY, dayNodeList);
                    mTimeNodesMap.put(TimeNodeType.MONTH, monthNodeList);
                    mTimeNodesMap.put(TimeNodeType.YEAR, yearNodeList);
                }
            }
        } catch (Exception e) {
            // Errors are logged rather than rethrown, and the finally still closes the cursor.
            GLog.e(TIMELINE_TAG, "updateTimeNodes, error: ", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
    }

    /**
     * Builds the parent node from only the first and last children. The min and max make the time
     * range correct whether days are ascending or descending, and the item range runs from the
     * first child's first index to the last child's last index, so children [0..2] and [3..4] give
     * [0..4].
     */
    public final TimeNode mergeTimeNodes(String nodeName, int nodeIndex,
            List<TimeNode> timeNodeList) {
        TimeNode firstNode = timeNodeList.get(0);
        TimeNode lastNode = (TimeNode) CommonUtils.getFromEnd(timeNodeList, 1);
        long timestamp = (Long) MathUtil.min(new Long[]{firstNode.getTimestamp(),
                lastNode.getTimestamp()});
        long startTime = (Long) MathUtil.min(new Long[]{firstNode.getTimeRange().getFirst(),
                lastNode.getTimeRange().getFirst()});
        long endTime = (Long) MathUtil.max(new Long[]{firstNode.getTimeRange().getLast(),
                lastNode.getTimeRange().getLast()});
        return new TimeNode(nodeName, nodeIndex, timestamp, new LongRange(startTime, endTime),
                new IntRange(firstNode.getItemRange().getFirst(),
                        lastNode.getItemRange().getLast()), IntRange.Companion.getEMPTY(),
                null, null, null);
    }

    @Override
    public void addFilter(DataFilterType.DataFilterProperty key, int value) {
        // Filters are stored under the path string, so every album object with the same path
        // shares them and its getWhere changes with them.
        DataFilterStorage.addFilter(getPath().toString(), key, value);
    }

    @Override
    public void removeFilter(DataFilterType.DataFilterProperty key, int value) {
        DataFilterStorage.removeFilter(getPath().toString(), key, value);
    }

    @NonNull
    @Override
    public Map<DataFilterType.DataFilterProperty, Set<Integer>> getAllFilters() {
        return DataFilterStorage.getAllFilters(getPath().toString());
    }

    @Override
    public void clearAllFilters() {
        DataFilterStorage.clearAllFilters(getPath().toString());
    }

    /**
     * -1 marks a count as not loaded and -2 marks a split the subclass does not track; Index gives
     * the positions in querySubMediaItemTypeCount's array.
     */
    private static class CountFlag {
        public static class Image {
            public static final int INVALID = -1;
            public static final int IGNORE = -2;
        }

        public static class Video {
            public static final int INVALID = -1;
            public static final int IGNORE = -2;
        }

        public static class ItemCount {
            public static final int INVALID = -1;
        }

        public static class Index {
            public static final int ALL = 0;
            public static final int IMAGE = 1;
            public static final int VIDEO = 2;
        }
    }
}
