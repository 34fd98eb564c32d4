/*
 * Builds one person memory for a baby, trying each baby face group in turn until one yields enough
 * photos and is created. prepareMemories stops the run when the last memory of this type is too
 * recent. scanMemories walks the groups. It skips any group whose own last memory is too recent,
 * gathers and filters that group's photos since that memory, and creates the memory right there
 * through the private createMemories. The public createMemories therefore has nothing left to do.
 * The name type is drawn once and reused for every memory this instance creates.
 */
package com.oplus.gallery.framework.abilities.scan.memories.item;

import android.content.Context;

import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.memories.bean.CreateMemoriesEntry;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesNameRules;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesProviderHelper;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesScannerHelper;
import com.oplus.gallery.business_lib.model.data.person.utils.GroupHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.scan.memories.Memories;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝宝人物回忆，按每个宝宝的分组尝试创建
 */
public class BabyMemories extends Memories {
    private static final String TAG = "BabyMemories";
    private static final String STOP_REASON_LESS_THAN_4_DAYS = TAG + "_LessThan4Days";
    private static final String STOP_REASON_SCAN_FAILED = TAG + "_ScanFailed";
    private static final String STOP_REASON_CREATE_EMPTY = TAG + "_CreateEmpty";
    private static final String STOP_REASON_CREATE_FAILED = TAG + "_CreateFailed";
    /**
     * Holds the cached name type; -1 means none has been drawn yet.
     */
    private int mNameType = -1;

    public BabyMemories(Context context) {
        super(context);
    }

    @Override
    public boolean prepareMemories() {
        // A stored time of 0 skips the interval check below, so a type never created before always
        // passes.
        long lastFaceMemoriesTime = MemoriesProviderHelper.getLastSpecifiedMemoriesTime(getMemoriesId());
        if (lastFaceMemoriesTime != 0) {
            //上次创建BabyMemories距离现在小于最小时间间隔
            if (MemoriesScannerHelper.getAbsDaysBetweenTwoDates(lastFaceMemoriesTime, System.currentTimeMillis())
                    < getIntOptimalConfig("face_memories_interval")) {
                GLog.d(TAG, "prepareMemories, current time interval last BabyMemories time less than 4 days!");
                mStopReason = STOP_REASON_LESS_THAN_4_DAYS;
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean scanMemories() {
        //获取指定组ID
        List<Long> allGroupIdOfBaby = GroupHelper.getAllGroupIdOfBaby();
        // The loop returns on the first group that is created. With no baby groups it falls
        // straight through to the scan-failed reason.
        for (long groupId : allGroupIdOfBaby) {
            //包装成指定类型
            MemoriesScannerHelper.GroupIdListInfo groupIdListInfo = new MemoriesScannerHelper.GroupIdListInfo();
            // Each group is wrapped as a one-element id list. Its string form is both the key for
            // the same-person lookup and the group string saved on the created memory.
            groupIdListInfo.mIdList = new ArrayList<>();
            groupIdListInfo.mIdList.add(groupId);
            groupIdListInfo.mIdListString = MemoriesScannerHelper.GroupIdListInfo.convertIdListToString(groupIdListInfo.mIdList);

            //判断距离上次创建同一人物回忆是否满足间隔，不满足继续遍历其他组
            long lastSamePersonMemoriesTime = MemoriesProviderHelper.getSamePersonLastMemoriesTime(getMemoriesId(), groupIdListInfo.mIdListString);
            if (lastSamePersonMemoriesTime != 0) {
                if (MemoriesScannerHelper.getAbsDaysBetweenTwoDates(lastSamePersonMemoriesTime, System.currentTimeMillis())
                        < getIntOptimalConfig("same_face_memories_interval")) {
                    GLog.d(TAG, "scanMemories, current time interval last BabyMemories time with same person less than 30 days!");
                    continue;
                }
            }

            //包装时间范围
            MemoriesScannerHelper.DateRange dateRange = new MemoriesScannerHelper.DateRange();
            // The photo range begins at the last memory of this same person, so already covered
            // photos are not picked again. With no earlier memory it starts at 0.
            dateRange.mStart = lastSamePersonMemoriesTime;
            dateRange.mEnd = System.currentTimeMillis();

            //获取满足条件的组内数据，并过滤
            List<MediaItem> itemList = MemoriesProviderHelper.getItemListOfSinglePerson(mContext, groupId, dateRange, mMemoriesPicMin);
            List<MediaItem> filteredItemList =
                    MemoriesProviderHelper.getFilteredItemList(itemList, getLabelFilterIdList());
            GLog.v(TAG, LogMessageBuilder.newLogBuilder(
                    "scanMemories, filteredItemList size:").append(filteredItemList.size()).toString());
            //过滤后的数据满足需求且创建成功才结束，否则继续遍历其他组
            if (filteredItemList.size() > mMemoriesPicMin && createMemories(filteredItemList, groupIdListInfo.mIdListString)) {
                return true;
            }
        }
        // Any reason set by the private createMemories during the loop is overwritten here once
        // all groups fail.
        mStopReason = STOP_REASON_SCAN_FAILED;
        return false;
    }

    @Override
    public boolean createMemories() {
        //在scanMemories()中已同步创建，这里直接返回true
        return true;
    }

    /**
     * Creates the memory with the group string and the time span of the given items, then hands
     * the new id and items to processMemoriesItems. Its result becomes the scan result.
     */
    private boolean createMemories(List<MediaItem> itemList, String groupIdListString) {
        if (itemList == null || itemList.isEmpty()) {
            mStopReason = STOP_REASON_CREATE_EMPTY;
            return false;
        }
        GLog.v(TAG, LogMessageBuilder.newLogBuilder(
                "createMemories size:").append(itemList.size()).append(", type:")
                .append(getMemoriesId()).toString());
        //创建人物回忆
        MemoriesScannerHelper.DateRange dateRange = MemoriesScannerHelper.getDateRangeOfItemList(itemList);
        // The start and end saved on the memory come from the items themselves, not from the query
        // range used in scanMemories.
        int memoriesId = MemoriesProviderHelper.createFaceMemories(
                new CreateMemoriesEntry.CreateFaceMemoriesEntry.Builder().setName(getMemoriesName()).setType(getMemoriesId())
                        .setGroupIdStr(groupIdListString).setStartTime(dateRange.mStart).setEndTime(dateRange.mEnd)
                        .setNameType(getNameType()).build());
        // -1 is the creation helper's failure value. No items are processed in that case.
        if (memoriesId == -1) {
            GLog.w(TAG, "createMemories create memories failed!");
            mStopReason = STOP_REASON_CREATE_FAILED;
            return false;
        }
        return processMemoriesItems(memoriesId, itemList, dateRange.mStart, dateRange.mEnd);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public int getNameType() {
        // Draws a random baby name type only on the first call, so every later call returns the
        // same type. A negative draw would be drawn again on the next call.
        if (mNameType < 0) {
            mNameType = MemoriesNameRules.getBabyRandomNameType();
        }
        return mNameType;
    }

    @Override
    public int getMemoriesId() {
        // Used both as the type for the time lookups above and as the type of the created memory.
        return 3006;
    }
}
