/*
 * Builds a memory from local media of the last three month ranges. prepareMemories stops the run
 * if this group type already made a memory this week, or if this id made one less than three
 * months ago. scanMemories loads the span, filters it by label and stores the result in
 * mMediaItemList. createMemories then passes that list on. Each refusal sets mStopReason and
 * returns false.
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

public class LastThreeMonthMemories extends Memories {
    private static final String STOP_REASON_HAS_CREATED = "LastThreeMonthMemories_HasCreated";
    private static final String STOP_REASON_LESS_THAN_3_MONTHS = "LastThreeMonthMemories_LessThan3Months";
    private static final String STOP_REASON_SCAN_SIZE_NOT_ENOUGH = "LastThreeMonthMemories_ScanSizeNotEnough";
    private static final String TAG = "LastThreeMonthMemories";

    public LastThreeMonthMemories(Context context) {
        super(context);
    }

    @Override // com.oplus.gallery.framework.abilities.scan.memories.Memories
    public boolean createMemories() {
        // Uses the list left by the last scanMemories call, so the scan must run first; the size
        // rule is enforced only there.
        return createMemories(this.mMediaItemList);
    }

    @Override // com.oplus.gallery.framework.abilities.scan.memories.Memories
    public boolean prepareMemories() {
        if (MemoriesProviderHelper.hasMemoriesCreatedInThisWeek(getMemoriesGroupType())) {
            GLog.v("LastThreeMonthMemories", "prepareMemories, optimal date memories has created in this week!");
            this.mStopReason = STOP_REASON_HAS_CREATED;
            return false;
        }
        long lastMemoriesTime = MemoriesProviderHelper.getLastSpecifiedMemoriesTime(getMemoriesId());
        // A stored time of 0 skips the gap test. Otherwise a helper result of 2 months stops here,
        // while 3 or more passes.
        if (lastMemoriesTime != 0 && MemoriesScannerHelper.getMonthsBetweenTwoDates(lastMemoriesTime, System.currentTimeMillis()) < 3) {
            GLog.d("LastThreeMonthMemories", "prepareMemories, current time interval last LastThreeMonthMemories time less than 3 months!");
            this.mStopReason = STOP_REASON_LESS_THAN_3_MONTHS;
            return false;
        }
        return true;
    }

    @Override // com.oplus.gallery.framework.abilities.scan.memories.Memories
    public boolean scanMemories() {
        MemoriesScannerHelper.DateRange memoriesDate = new MemoriesScannerHelper.DateRange();
        // The span reaches from the start of the month range at offset -3 to the end of the one at
        // offset -1, taking in offsets -3 through -1 in one query.
        memoriesDate.mStart = MemoriesScannerHelper.getMonthRange(-3).mStart;
        memoriesDate.mEnd = MemoriesScannerHelper.getMonthRange(-1).mEnd;
        ArrayList<MediaItem> itemList = MemoriesProviderHelper.getItemListFromLocalMedia(this.mContext, memoriesDate, this.mMemoriesPicMin);
        GLog.v("LastThreeMonthMemories", LogTextBuilderUtils.newLogBuilder("getDateOptimalItemList itemList size:").append(itemList.size()).toString());
        this.mMediaItemList = MemoriesProviderHelper.getFilteredItemList(itemList, getLabelFilterIdList());
        GLog.v("LastThreeMonthMemories", LogTextBuilderUtils.newLogBuilder("getDateOptimalItemList filteredItemList size:").append(this.mMediaItemList.size()).toString());
        List<MediaItem> list = this.mMediaItemList;
        // Needs strictly more than mMemoriesPicMin items: with a minimum of 10, exactly 10 items
        // stop with the scan-size reason and 11 pass.
        if (list == null || list.size() <= this.mMemoriesPicMin) {
            this.mStopReason = STOP_REASON_SCAN_SIZE_NOT_ENOUGH;
            return false;
        }
        return true;
    }

    @Override // com.oplus.gallery.framework.abilities.scan.memories.Memories
    public int getMemoriesId() {
        // Keys the last-created-time lookup in prepareMemories, so the three-month gap counts only
        // memories made under this id.
        return 1005;
    }

    @Override // com.oplus.gallery.framework.abilities.scan.memories.Memories
    public String getTag() {
        return "LastThreeMonthMemories";
    }

    @Override // com.oplus.gallery.framework.abilities.scan.memories.Memories
    public int getNameType() {
        return 105;
    }
}
