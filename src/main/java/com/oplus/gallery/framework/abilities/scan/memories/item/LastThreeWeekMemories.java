/*
 * Builds a memory from local media of the last three week ranges. prepareMemories stops the run if
 * this group type made a memory this week, or if this id made one less than three weeks ago.
 * scanMemories stops if memories with ids 1001 or 1002 exist in the two most recent week ranges.
 * Otherwise it loads three weeks of media, filters them by label and stores them in mMediaItemList
 * for createMemories. Each refusal sets mStopReason and returns false.
 */
package com.oplus.gallery.framework.abilities.scan.memories.item;

import android.content.Context;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesProviderHelper;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesScannerHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.scan.memories.Memories;

import java.util.ArrayList;
import java.util.List;

public class LastThreeWeekMemories extends Memories {
    private static final String STOP_REASON_CREATED_IN_DATE_RANGE = "LastThreeWeekMemories_CreatedInDateRange";
    private static final String STOP_REASON_HAS_CREATED = "LastThreeWeekMemories_HasCreated";
    private static final String STOP_REASON_LESS_THAN_3_WEEKS = "LastThreeWeekMemories_LessThan3Weeks";
    private static final String STOP_REASON_SCAN_SIZE_NOT_ENOUGH = "LastThreeWeekMemories_ScanSizeNotEnough";
    private static final String TAG = "LastThreeWeekMemories";

    public LastThreeWeekMemories(Context context) {
        super(context);
    }

    @Override // com.oplus.gallery.framework.abilities.scan.memories.Memories
    public boolean createMemories() {
        // Relies on scanMemories having filled mMediaItemList first; the size rule is enforced
        // only there.
        return createMemories(this.mMediaItemList);
    }

    @Override // com.oplus.gallery.framework.abilities.scan.memories.Memories
    public boolean prepareMemories() {
        if (MemoriesProviderHelper.hasMemoriesCreatedInThisWeek(getMemoriesGroupType())) {
            GLog.v("LastThreeWeekMemories", "prepareMemories, optimal date memories has created in this week!");
            this.mStopReason = STOP_REASON_HAS_CREATED;
            return false;
        }
        long lastMemoriesTime = MemoriesProviderHelper.getLastSpecifiedMemoriesTime(getMemoriesId());
        // A stored time of 0 skips the gap test; otherwise a helper result of 2 weeks stops here
        // and 3 or more passes.
        if (lastMemoriesTime != 0 && MemoriesScannerHelper.getWeeksBetweenTwoDates(lastMemoriesTime, System.currentTimeMillis()) < 3) {
            GLog.d("LastThreeWeekMemories", "prepareMemories, current time interval last LastThreeWeekMemories time less than 3 weeks!");
            this.mStopReason = STOP_REASON_LESS_THAN_3_WEEKS;
            return false;
        }
        return true;
    }

    @Override // com.oplus.gallery.framework.abilities.scan.memories.Memories
    public boolean scanMemories() {
        MemoriesScannerHelper.DateRange dateRange = new MemoriesScannerHelper.DateRange();
        // dateRange runs from the start of week offset -3 to the end of offset -1, and it is the
        // span that media are read from.
        dateRange.mStart = MemoriesScannerHelper.getWeekRange(-3).mStart;
        dateRange.mEnd = MemoriesScannerHelper.getWeekRange(-1).mEnd;
        // memoriesDate is narrower, covering offsets -2 through -1, and is used only for the
        // overlap check below, not for the media query.
        MemoriesScannerHelper.DateRange lastWeek = MemoriesScannerHelper.getWeekRange(-2);
        MemoriesScannerHelper.DateRange memoriesDate = new MemoriesScannerHelper.DateRange();
        memoriesDate.mStart = lastWeek.mStart;
        memoriesDate.mEnd = dateRange.mEnd;
        ArrayList<Integer> memoriesGroupTypeList = new ArrayList<>();
        // 1001 and 1002 are the ids that LastWeekMemories and LastTwoWeekMemories return, so one
        // of those made in the last two week ranges stops this scan.
        memoriesGroupTypeList.add(1001);
        memoriesGroupTypeList.add(1002);
        if (MemoriesProviderHelper.hasSpecifiedMemoriesCreated(memoriesDate, memoriesGroupTypeList)) {
            GLog.d("LastThreeWeekMemories", "scanMemories, memories has created in date range!");
            this.mStopReason = STOP_REASON_CREATED_IN_DATE_RANGE;
            return false;
        }
        ArrayList<MediaItem> itemList = MemoriesProviderHelper.getItemListFromLocalMedia(this.mContext, dateRange, this.mMemoriesPicMin);
        GLog.v("LastThreeWeekMemories", LogTextBuilderUtils.newLogBuilder("scanMemories itemList size:").append(itemList.size()).toString());
        this.mMediaItemList = MemoriesProviderHelper.getFilteredItemList(itemList, getLabelFilterIdList());
        GLog.v("LastThreeWeekMemories", LogTextBuilderUtils.newLogBuilder("scanMemories filteredItemList size:").append(this.mMediaItemList.size()).toString());
        List<MediaItem> list = this.mMediaItemList;
        // Needs strictly more than mMemoriesPicMin filtered items: at a minimum of 10, exactly 10
        // items stop with the scan-size reason and 11 pass.
        if (list == null || list.size() <= this.mMemoriesPicMin) {
            this.mStopReason = STOP_REASON_SCAN_SIZE_NOT_ENOUGH;
            return false;
        }
        return true;
    }

    @Override // com.oplus.gallery.framework.abilities.scan.memories.Memories
    public int getMemoriesId() {
        // Keys the last-created-time lookup in prepareMemories, so the three-week gap counts only
        // memories made under this id.
        return 1003;
    }

    @Override // com.oplus.gallery.framework.abilities.scan.memories.Memories
    public String getTag() {
        return "LastThreeWeekMemories";
    }

    @Override // com.oplus.gallery.framework.abilities.scan.memories.Memories
    public int getNameType() {
        return 103;
    }
}
