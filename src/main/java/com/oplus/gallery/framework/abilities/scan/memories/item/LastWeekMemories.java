/*
 * Builds a memory from local media of the most recent week range, with no overlap check against
 * other memories. prepareMemories stops the run if this group type made a memory this week, or if
 * this id made one less than a week ago. scanMemories loads that week, filters it by label and
 * stores the result in mMediaItemList for createMemories. Each refusal sets mStopReason and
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

public class LastWeekMemories extends Memories {
    private static final String STOP_REASON_HAS_CREATED = "LastWeekMemories_HasCreated";
    private static final String STOP_REASON_LESS_THAN_1_WEEK = "LastWeekMemories_LessThan1Week";
    private static final String STOP_REASON_SCAN_SIZE_NOT_ENOUGH = "LastWeekMemories_ScanSizeNotEnough";
    private static final String TAG = "LastWeekMemories";

    public LastWeekMemories(Context context) {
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
            GLog.v("LastWeekMemories", "prepareMemories, optimal date memories has created in this week!");
            this.mStopReason = STOP_REASON_HAS_CREATED;
            return false;
        }
        long lastMemoriesTime = MemoriesProviderHelper.getLastSpecifiedMemoriesTime(getMemoriesId());
        // A stored time of 0 skips the gap test; otherwise a helper result below 1, such as 0,
        // stops here, and 1 or more passes.
        if (lastMemoriesTime != 0 && MemoriesScannerHelper.getWeeksBetweenTwoDates(lastMemoriesTime, System.currentTimeMillis()) < 1) {
            GLog.d("LastWeekMemories", "prepareMemories, current time interval last LastWeekMemories time less than 1 week!");
            this.mStopReason = STOP_REASON_LESS_THAN_1_WEEK;
            return false;
        }
        return true;
    }

    @Override // com.oplus.gallery.framework.abilities.scan.memories.Memories
    public boolean scanMemories() {
        // The query covers only week offset -1, and mMemoriesPicMin is also handed to the loader.
        MemoriesScannerHelper.DateRange lastWeek = MemoriesScannerHelper.getWeekRange(-1);
        ArrayList<MediaItem> itemList = MemoriesProviderHelper.getItemListFromLocalMedia(this.mContext, lastWeek, this.mMemoriesPicMin);
        GLog.v("LastWeekMemories", LogTextBuilderUtils.newLogBuilder("scanMemories itemList size:").append(itemList.size()).toString());
        this.mMediaItemList = MemoriesProviderHelper.getFilteredItemList(itemList, getLabelFilterIdList());
        GLog.v("LastWeekMemories", LogTextBuilderUtils.newLogBuilder("scanMemories filteredItemList size:").append(this.mMediaItemList.size()).toString());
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
        // 1001 is checked by both LastTwoWeekMemories and LastThreeWeekMemories, so a memory made
        // here can stop their scans when it falls in their checked week ranges.
        return 1001;
    }

    @Override // com.oplus.gallery.framework.abilities.scan.memories.Memories
    public int getNameType() {
        return 101;
    }

    @Override // com.oplus.gallery.framework.abilities.scan.memories.Memories
    public String getTag() {
        return "LastWeekMemories";
    }
}
