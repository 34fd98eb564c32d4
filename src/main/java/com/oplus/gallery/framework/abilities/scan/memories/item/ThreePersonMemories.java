/*
 * Builds at most one face memory per scan for a combination of recognized people that appears
 * together in images. prepareMemories stops the run when the last memory of this type is fewer
 * days old than the "face_memories_interval" config. scanMemories then reads per-image group ids,
 * has MemoriesScannerHelper.convertHashMapToList turn them into entries (passing 3) that pair a
 * list of group ids with a list of strings, and tries them in order. The first entry that passes
 * its own cooldown and yields enough filtered items goes through the private createMemories. Each
 * failure path records a reason in the inherited mStopReason field.
 */
package com.oplus.gallery.framework.abilities.scan.memories.item;

import android.content.Context;

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.memories.bean.CreateMemoriesEntry;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesProviderHelper;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesScannerHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.scan.memories.Memories;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThreePersonMemories extends Memories {
    private static final String STOP_REASON_CREATE_EMPTY = "ThreePersonMemories_CreateEmpty";
    private static final String STOP_REASON_CREATE_FAILED = "ThreePersonMemories_CreateFailed";
    private static final String STOP_REASON_LESS_THAN_4_DAYS = "ThreePersonMemories_LessThan4Days";
    private static final String STOP_REASON_SCAN_FAILED = "ThreePersonMemories_ScanFailed";
    private static final String TAG = "ThreePersonMemories";

    public ThreePersonMemories(Context context) {
        super(context);
    }

    /**
     * Rejects a null or empty list. Otherwise the memory's start and end times are the date range
     * spanning the given items, and groupIdStr is the same string scanMemories uses to look up the
     * last memory for this set of ids.
     */
    private boolean createMemories(List<MediaItem> mediaItemList, String groupIdStr) {
        if (mediaItemList == null || mediaItemList.isEmpty()) {
            mStopReason = STOP_REASON_CREATE_EMPTY;
            return false;
        }
        GLog.v(TAG, "createMemories size:" + mediaItemList.size() + ", type:"
                + getMemoriesId());
        MemoriesScannerHelper.DateRange dateRange = MemoriesScannerHelper.getDateRangeOfItemList(mediaItemList);
        int memoriesId = MemoriesProviderHelper.createFaceMemories(new CreateMemoriesEntry.CreateFaceMemoriesEntry.
                        Builder().setName(getMemoriesName()).setType(getMemoriesId()).setGroupIdStr(groupIdStr)
                .setStartTime(dateRange.mStart).setEndTime(dateRange.mEnd).setNameType(getNameType()).build());
        // A returned id of -1 marks a failed insert, so no items are attached to the memory.
        if (memoriesId == -1) {
            GLog.w(TAG, "createMemories create memories failed!");
            mStopReason = STOP_REASON_CREATE_FAILED;
            return false;
        }
        // The result of processMemoriesItems becomes this method's result, using the same start
        // and end times that were stored on the memory.
        return processMemoriesItems(memoriesId, mediaItemList, dateRange.mStart, dateRange.mEnd);
    }

    @Override
    public int getNameType() {
        return 305;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public boolean prepareMemories() {
        // A lastTime of 0 skips the interval check, so preparation passes. Example: with a config
        // value of 4 and a last memory 2 days ago, 2 < 4 stops the run.
        long lastTime = MemoriesProviderHelper.getLastSpecifiedMemoriesTime(getMemoriesId());
        if (lastTime != 0 && MemoriesScannerHelper.getAbsDaysBetweenTwoDates(lastTime, System.currentTimeMillis())
                < Memories.getIntOptimalConfig("face_memories_interval")) {
            GLog.d(TAG, "prepareMemories, current time interval last ThreePersonMemories time less than 4 days!");
            mStopReason = STOP_REASON_LESS_THAN_4_DAYS;
            return false;
        }
        return true;
    }

    @Override
    public boolean scanMemories() {
        // get groupid list from db
        HashMap<String, ArrayList<Long>> groupIdList = MemoriesProviderHelper.getGroupIdListOfImage
                (mContext);
        // convert groupid list to multi person idlist
        List<Map.Entry<ArrayList<Long>, ArrayList<String>>> personIdLists =
                MemoriesScannerHelper.convertHashMapToList(groupIdList, 3);
        // Set only after a memory is created. The loop breaks on the first success, so later
        // combinations are never tried in the same scan.
        boolean hasGenerate = false;
        for (Map.Entry<ArrayList<Long>, ArrayList<String>> entry : personIdLists) {
            MemoriesScannerHelper.GroupIdListInfo groupIdListInfo = new MemoriesScannerHelper.GroupIdListInfo();
            groupIdListInfo.mIdList = entry.getKey();
            groupIdListInfo.mIdListString = MemoriesScannerHelper.GroupIdListInfo.convertIdListToString
                    (groupIdListInfo.mIdList);
            // This cooldown is kept per id combination, separate from the per-type check in
            // prepareMemories. A combination that fails it is skipped, and the loop moves on to
            // the next one.
            long lastTime = MemoriesProviderHelper.getSamePersonLastMemoriesTime(getMemoriesId(),
                    groupIdListInfo.mIdListString);
            if (lastTime != 0 && MemoriesScannerHelper.getAbsDaysBetweenTwoDates(lastTime, System.currentTimeMillis())
                    < Memories.getIntOptimalConfig("same_face_memories_interval")) {
                GLog.d(TAG, "scanMemories, current time interval last ThreePersonMemories time with same person "
                        + "less than 30 days!");
                continue;
            }

            // Items are loaded from the previous memory for this combination up to now. When
            // lastTime is 0 the range starts at 0, so all earlier items qualify.
            MemoriesScannerHelper.DateRange dateRange = new MemoriesScannerHelper.DateRange();
            dateRange.mStart = lastTime;
            dateRange.mEnd = System.currentTimeMillis();
            // load image items from db
            List<MediaItem> mediaItemList = MemoriesProviderHelper.getItemListOfSpecifiedPerson(mContext,
                    entry.getValue(), dateRange, mMemoriesPicMin);
            List<MediaItem> filteredItemList =
                    MemoriesProviderHelper.getFilteredItemList(mediaItemList, getLabelFilterIdList());
            // The check below is strict. With mMemoriesPicMin of 10, exactly 10 filtered items is
            // not enough, and createMemories is not called because of the short-circuit &&.
            GLog.v(TAG, "scanMemories, filteredItemList size:"
                    + filteredItemList.size());
            // perform processing logic
            if (filteredItemList.size() > mMemoriesPicMin
                    && createMemories(filteredItemList, groupIdListInfo.mIdListString)) {
                hasGenerate = true;
                break;
            }
        }
        if (hasGenerate) {
            return true;
        } else {
            // Reached when there were no entries or none produced a memory. This overwrites any
            // create-empty or create-failed reason the private createMemories set.
            mStopReason = STOP_REASON_SCAN_FAILED;
            return false;
        }
    }

    /**
     * Does no work and reports success. The memory itself is created during scanMemories through
     * the private overload.
     */
    @Override
    public boolean createMemories() {
        return true;
    }

    @Override
    public int getMemoriesId() {
        return 3004;
    }
}
