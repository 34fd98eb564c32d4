/*
 * Creates a memory about one person by walking the most popular face groups and using the first
 * group that qualifies. prepareMemories blocks every run until a configured number of days has
 * passed since the last memory of this type. scanMemories then skips any group that has a recent
 * memory for the same person or too few single-face photos, gathers that person's photos since
 * their last memory, filters them, and creates the memory through the private overload. Creation
 * happens inside scanMemories, so the public createMemories has nothing left to do.
 */
package com.oplus.gallery.framework.abilities.scan.memories.item;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.memories.bean.CreateMemoriesEntry;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesNameRules;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesProviderHelper;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesScannerHelper;
import com.oplus.gallery.business_lib.model.data.person.utils.GroupHelper;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.scan.memories.Memories;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.util.ArrayList;
import java.util.List;

public class SinglePersonFaceMemories extends Memories {
    private static final String TAG = "SinglePersonFaceMemories";
    private static final String STOP_REASON_LESS_THAN_4_DAYS = "SinglePersonFaceMemories_LessThan4Days";
    private static final String STOP_REASON_SCAN_FAILED = "SinglePersonFaceMemories_ScanFailed";
    private static final String STOP_REASON_CREATED_FAILED = "SinglePersonFaceMemories_CreatedFailed";
    private static final String STOP_REASON_ITEM_LIST_EMPTY = "SinglePersonFaceMemories_ItemListEmpty";

    /**
     * -1 until getNameType first picks a random face name type; that choice is then kept for this
     * instance.
     */
    private int mNameType = -1;

    public SinglePersonFaceMemories(Context context) {
        super(context);
    }

    @Override
    public int getNameType() {
        if (mNameType < 0) {
            mNameType = MemoriesNameRules.getFaceRandomNameType();
        }
        return mNameType;
    }

    @Override
    public boolean prepareMemories() {
        long lastFaceMemoriesTime = MemoriesProviderHelper.getLastSpecifiedMemoriesTime(getMemoriesId());
        // The check is skipped when no earlier memory of this type exists; otherwise a gap shorter
        // than face_memories_interval days stops the run.
        if (lastFaceMemoriesTime != 0 && MemoriesScannerHelper.getAbsDaysBetweenTwoDates(lastFaceMemoriesTime,
                System.currentTimeMillis()) < getIntOptimalConfig("face_memories_interval")) {
            GLog.d(TAG, "prepareMemories,current time interval last "
                    + TAG + " time less than 4 days!");
            mStopReason = STOP_REASON_LESS_THAN_4_DAYS;
            return false;
        }
        return true;
    }

    @Override
    public boolean scanMemories() {
        int popularGroupCount = getIntOptimalConfig("single_person_memories_top_count");
        // The config value caps how many top groups are tried.
        List<Long> groupList = GroupHelper.getTopGroupIdForMemories(popularGroupCount);

        for (Long groupId : groupList) {
            // Each group is wrapped as a one-element id list. Its string form is the key for the
            // same-person lookup and is stored with the memory.
            MemoriesScannerHelper.GroupIdListInfo groupIdListInfo = new MemoriesScannerHelper.GroupIdListInfo();
            groupIdListInfo.mIdList = new ArrayList<Long>();
            groupIdListInfo.mIdList.add(groupId);
            groupIdListInfo.mIdListString = MemoriesScannerHelper.GroupIdListInfo
                    .convertIdListToString(groupIdListInfo.mIdList);

            long lastSamePersonMemoriesTime = MemoriesProviderHelper.getSamePersonLastMemoriesTime(
                    getMemoriesId(), groupIdListInfo.mIdListString);
            // This is a per-person gap taken from same_face_memories_interval. With a value of 30,
            // a memory of this person 10 days ago skips this group, but other groups are still
            // tried.
            if (lastSamePersonMemoriesTime != 0 && MemoriesScannerHelper.getAbsDaysBetweenTwoDates(lastSamePersonMemoriesTime,
                    System.currentTimeMillis()) < getIntOptimalConfig("same_face_memories_interval")) {
                GLog.d(TAG, "scanMemories, current time interval last " + TAG
                        + " time with same person less than 30 days!");
                continue;
            }

            // The helper returns 0 when its query fails, and 0 is below any positive minimum, so
            // such groups are skipped.
            int facePicCount = getPictureCountOfSingleFace(mContext, groupIdListInfo.mIdList.get(0));
            if (facePicCount < getIntOptimalConfig("memories_with_single_face_pic_count_min")) {
                GLog.d(TAG, "scanMemories, pictures with single face is less than 5!");
                continue;
            }

            MemoriesScannerHelper.DateRange dateRange = new MemoriesScannerHelper.DateRange();
            // Photos are gathered from the person's last memory time, or from time 0 if there was
            // none, up to now.
            dateRange.mStart = lastSamePersonMemoriesTime;
            dateRange.mEnd = System.currentTimeMillis();
            List<MediaItem> itemList = MemoriesProviderHelper.getItemListOfSinglePerson(mContext, groupId,
                    dateRange, mMemoriesPicMin);
            List<MediaItem> filteredItemList = MemoriesProviderHelper.getFilteredItemList(itemList, getLabelFilterIdList());
            GLog.v(TAG, LogMessageBuilder.newLogBuilder("scanMemories, filteredItemList size:")
                    .append(filteredItemList.size()).toString());
            // More than mMemoriesPicMin filtered items are needed; if creation fails, the loop
            // moves on to the next group.
            if (filteredItemList.size() > mMemoriesPicMin) {
                if (createMemories(filteredItemList, groupIdListInfo.mIdListString)) {
                    return true;
                }
            }
        }
        // Set on every failed scan, including an empty groupList; it overwrites any reason the
        // private createMemories set for a group.
        mStopReason = STOP_REASON_SCAN_FAILED;
        return false;
    }

    @Override
    public boolean createMemories() {
        // Always true, because scanMemories has already created the memory or failed.
        return true;
    }

    @Override
    public int getMemoriesId() {
        return 3002;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    private boolean createMemories(List<MediaItem> itemList,
            String groupIdListString) {
        if (null == itemList || itemList.isEmpty()) {
            mStopReason = STOP_REASON_ITEM_LIST_EMPTY;
            return false;
        }
        GLog.v(TAG, LogMessageBuilder.newLogBuilder("createMemories size:")
                .append(itemList.size()).append(", type:")
                .append(getMemoriesId()).toString());

        // The memory's start and end come from the item list's own date range, not from the scan
        // window.
        MemoriesScannerHelper.DateRange dateRange = MemoriesScannerHelper.getDateRangeOfItemList(itemList);
        int resultId = MemoriesProviderHelper.createFaceMemories(
                new CreateMemoriesEntry.CreateFaceMemoriesEntry.Builder()
                        .setName(getName(groupIdListString))
                        .setType(getMemoriesId())
                        .setGroupIdStr(groupIdListString)
                        .setStartTime(dateRange.mStart)
                        .setEndTime(dateRange.mEnd)
                        .setNameType(getNameType())
                        .build());
        // createFaceMemories reports failure with -1; otherwise the new id is used to link the
        // items through the inherited processMemoriesItems.
        if (resultId == -1) {
            GLog.w(TAG, "createMemories create memories failed!");
            mStopReason = STOP_REASON_CREATED_FAILED;
            return false;
        }
        return processMemoriesItems(resultId, itemList, dateRange.mStart, dateRange.mEnd);
    }

    /**
     * An empty id string falls back to the generic memory name. Otherwise the string is parsed as
     * one group id, as built in scanMemories, and that person's face name is used.
     */
    private String getName(String addIdListString) {
        if (TextUtils.isEmpty(addIdListString)) {
            return getMemoriesName();
        }
        long groupId = Long.parseLong(addIdListString);
        return MemoriesProviderHelper.getFaceName(groupId);
    }

    /**
     * Counts non-recycled photos in the scan folders where this group's face is the only face,
     * using a count projection and reading the first column of the first row. Returns 0 when the
     * cursor is null or empty, or when the query throws.
     */
    private static int getPictureCountOfSingleFace(Context context, long personId) {
        int result = 0;
        Cursor cursor = null;
        try {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append(MemoriesProviderHelper.getWhereClauseOfMemoriesScanFolders(context)).append(" AND ")
                    .append(DatabaseUtils.getDataValidWhere()).append(" AND ")
                    .append("is_recycled").append(" != 1")
                    .append(" AND ").append("group_id")
                    .append(" = ").append(personId).append(" AND ")
                    .append("is_single_face").append(" = ")
                    .append(1).append(" ");
            QueryReq req = new QueryReq.Builder()
                    .setDaoType(0)
                    .setTableType(6)
                    .setProjection(DatabaseUtils.getCountProjection())
                    .setWhere(sqlBuilder.toString())
                    .setConvert(new CursorConvert()).build();
            cursor = (Cursor) DataAccess.getAccess().query(req);
            if (null != cursor && cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
        } catch (Exception exception) {
            GLog.w(TAG, "getPictureCountOfSingleFace exception:" + exception);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return result;
    }
}
