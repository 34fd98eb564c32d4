/*
 * Creates at most one face memory per scan for a combination of people recognized together in
 * images. prepareMemories blocks the run when the newest memory of this type is fewer days old
 * than the "face_memories_interval" config. scanMemories then loads group ids per image and passes
 * them with 2 to MemoriesScannerHelper.convertHashMapToList, which yields entries pairing a list
 * of group ids with a list of strings. It walks these in order and skips any whose last memory is
 * within "same_face_memories_interval". For the first entry with enough filtered items, it calls
 * the private createMemories. Failure paths store a reason in the inherited mStopReason.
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

public class TwoPersonFaceMemories extends Memories {
    private static final String STOP_REASON_CREATE_EMPTY = "TwoPersonFaceMemories_CreateEmpty";
    private static final String STOP_REASON_CREATE_FAILED = "TwoPersonFaceMemories_CreateFailed";
    private static final String STOP_REASON_LESS_THAN_4_DAYS = "TwoPersonFaceMemories_LessThan4Days";
    private static final String STOP_REASON_SCAN_FAILED = "TwoPersonFaceMemories_ScanFailed";
    private static final String TAG = "TwoPersonFaceMemories";

    public TwoPersonFaceMemories(Context context) {
        super(context);
    }

    /**
     * Null or empty input fails with STOP_REASON_CREATE_EMPTY. Otherwise the stored start and end
     * times come from the date range of the given items. groupIdStr is the id string that
     * scanMemories later queries by in getSamePersonLastMemoriesTime.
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
        // createFaceMemories returns -1 on failure. In that case the items are never handed to
        // processMemoriesItems.
        if (memoriesId == -1) {
            GLog.w(TAG, "createMemories create memories failed!");
            mStopReason = STOP_REASON_CREATE_FAILED;
            return false;
        }
        // The memory counts as created only if processMemoriesItems also succeeds. It receives the
        // same range that was written to the memory.
        return processMemoriesItems(memoriesId, mediaItemList, dateRange.mStart, dateRange.mEnd);
    }

    @Override
    public int getNameType() {
        return 304;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public boolean prepareMemories() {
        // When lastTime is 0 the interval comparison is skipped and preparation succeeds. Example:
        // with the config at 4 and the last memory 3 days old, 3 < 4 stops the run.
        long lastTime = MemoriesProviderHelper.getLastSpecifiedMemoriesTime(getMemoriesId());
        if (lastTime != 0 && MemoriesScannerHelper.getAbsDaysBetweenTwoDates(lastTime, System.currentTimeMillis())
                < Memories.getIntOptimalConfig("face_memories_interval")) {
            GLog.d(TAG, "prepareMemories, current time interval last TwoPersonFaceMemories time less than 4 days!");
            mStopReason = STOP_REASON_LESS_THAN_4_DAYS;
            return false;
        }
        return true;
    }

    @Override
    public boolean scanMemories() {
        // get groupid list from db
        HashMap<String, ArrayList<Long>> groupIdList =
                MemoriesProviderHelper.getGroupIdListOfImage(mContext);
        // convert groupid list to multi person idlist
        List<Map.Entry<ArrayList<Long>, ArrayList<String>>> personIdLists = MemoriesScannerHelper.
                convertHashMapToList(groupIdList, 2);
        // Becomes true only after a successful create, which also ends the loop. This limits a
        // scan to one memory.
        boolean hasGenerate = false;
        for (Map.Entry<ArrayList<Long>, ArrayList<String>> entry : personIdLists) {
            MemoriesScannerHelper.GroupIdListInfo groupIdListInfo = new MemoriesScannerHelper.GroupIdListInfo();
            groupIdListInfo.mIdList = entry.getKey();
            groupIdListInfo.mIdListString = MemoriesScannerHelper.GroupIdListInfo.convertIdListToString
                    (groupIdListInfo.mIdList);
            // This is a per-combination cooldown, separate from the per-type interval checked in
            // prepareMemories. A combination still inside it is skipped, not treated as an error.
            long lastTime = MemoriesProviderHelper.getSamePersonLastMemoriesTime
                    (getMemoriesId(), groupIdListInfo.mIdListString);
            if (lastTime != 0 && MemoriesScannerHelper.getAbsDaysBetweenTwoDates(lastTime, System.currentTimeMillis())
                    < Memories.getIntOptimalConfig("same_face_memories_interval")) {
                GLog.d(TAG, "scanMemories, current time interval last TwoPersonFaceMemories time with same person "
                        + "less than 30 days!");
                continue;
            }
            // The query window runs from the last memory for this combination to now. A lastTime
            // of 0 makes the window start at 0, which includes all earlier items.
            MemoriesScannerHelper.DateRange dateRange = new MemoriesScannerHelper.DateRange();
            dateRange.mStart = lastTime;
            dateRange.mEnd = System.currentTimeMillis();
            // load image items from db
            List<MediaItem> mediaItemList = MemoriesProviderHelper.getItemListOfSpecifiedPerson(mContext,
                    entry.getValue(), dateRange, mMemoriesPicMin);
            List<MediaItem> filteredItemList = MemoriesProviderHelper
                    .getFilteredItemList(mediaItemList, getLabelFilterIdList());
            // The size test below needs strictly more than mMemoriesPicMin filtered items. For
            // example, with a minimum of 8, exactly 8 items does not qualify, and createMemories
            // is not invoked.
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
            // Reached when no entry was produced or every entry failed. This replaces any
            // create-empty or create-failed reason set by the private createMemories.
            mStopReason = STOP_REASON_SCAN_FAILED;
            return false;
        }
    }

    /**
     * Always returns true without creating anything. The memory is made inside scanMemories
     * through the private overload.
     */
    @Override
    public boolean createMemories() {
        return true;
    }

    @Override
    public int getMemoriesId() {
        return 3003;
    }
}
