/*
 * Builds a memory from local media of the last two week ranges. prepareMemories stops the run if
 * this group type made a memory this week, or if this id made one less than two weeks ago.
 * scanMemories stops if a memory with id 1001 exists in the most recent week. Otherwise it loads
 * the two weeks, filters them by label and stores them in mMediaItemList for createMemories. Each
 * refusal sets mStopReason and returns false.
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

public class LastTwoWeekMemories extends Memories {
    private static final String STOP_REASON_CREATED_IN_DATE_RANGE = "LastTwoWeekMemories_CreatedInDateRange";
    private static final String STOP_REASON_HAS_CREATED = "LastTwoWeekMemories_HasCreated";
    private static final String STOP_REASON_LESS_THAN_2_WEEKS = "LastTwoWeekMemories_LessThan2Weeks";
    private static final String STOP_REASON_SCAN_SIZE_NOT_ENOUGH = "LastTwoWeekMemories_ScanSizeNotEnough";
    private static final String TAG = "LastTwoWeekMemories";

    public LastTwoWeekMemories(Context context) {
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
            GLog.v("LastTwoWeekMemories", "prepareMemories, optimal date memories has created in this week!");
            this.mStopReason = STOP_REASON_HAS_CREATED;
            return false;
        }
        long lastMemoriesTime = MemoriesProviderHelper.getLastSpecifiedMemoriesTime(getMemoriesId());
        // A stored time of 0 skips the gap test; otherwise a helper result of 1 week stops here
        // and 2 or more passes.
        if (lastMemoriesTime != 0 && MemoriesScannerHelper.getWeeksBetweenTwoDates(lastMemoriesTime, System.currentTimeMillis()) < 2) {
            GLog.d("LastTwoWeekMemories", "prepareMemories, current time interval last LastTwoWeekMemories time less than 2 weeks!");
            this.mStopReason = STOP_REASON_LESS_THAN_2_WEEKS;
            return false;
        }
        return true;
    }

    @Override // com.oplus.gallery.framework.abilities.scan.memories.Memories
    public boolean scanMemories() {
        MemoriesScannerHelper.DateRange lastWeek = MemoriesScannerHelper.getWeekRange(-1);
        ArrayList<Integer> memoriesGroupTypeList = new ArrayList<>();
        // 1001 is the id that LastWeekMemories returns. Only that id is checked, and only within
        // lastWeek, not across the whole two-week span.
        memoriesGroupTypeList.add(1001);
        MemoriesScannerHelper.DateRange dateRangeBeforeOneWeek = MemoriesScannerHelper.getWeekRange(-2);
        MemoriesScannerHelper.DateRange memoriesDate = new MemoriesScannerHelper.DateRange();
        // memoriesDate runs from the start of week offset -2 to the end of offset -1; it is built
        // before the overlap check but read only by the media query after it.
        memoriesDate.mStart = dateRangeBeforeOneWeek.mStart;
        memoriesDate.mEnd = lastWeek.mEnd;
        if (MemoriesProviderHelper.hasSpecifiedMemoriesCreated(lastWeek, memoriesGroupTypeList)) {
            GLog.d("LastTwoWeekMemories", "scanMemories, memories has created in date range!");
            this.mStopReason = STOP_REASON_CREATED_IN_DATE_RANGE;
            return false;
        }
        ArrayList<MediaItem> itemList = MemoriesProviderHelper.getItemListFromLocalMedia(this.mContext, memoriesDate, this.mMemoriesPicMin);
        GLog.v("LastTwoWeekMemories", LogTextBuilderUtils.newLogBuilder("scanMemories itemList size:").append(itemList.size()).toString());
        this.mMediaItemList = MemoriesProviderHelper.getFilteredItemList(itemList, getLabelFilterIdList());
        GLog.v("LastTwoWeekMemories", LogTextBuilderUtils.newLogBuilder("scanMemories filteredItemList size:").append(this.mMediaItemList.size()).toString());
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
        // This id is one of the two that LastThreeWeekMemories checks, so a memory made here in
        // its two most recent week ranges stops that scan; it also keys the gap lookup in
        // prepareMemories.
        return 1002;
    }

    @Override // com.oplus.gallery.framework.abilities.scan.memories.Memories
    public String getTag() {
        return "LastTwoWeekMemories";
    }

    @Override // com.oplus.gallery.framework.abilities.scan.memories.Memories
    public int getNameType() {
        return 102;
    }
}
