/*
 * Builds a memory from one month's local photos. prepareMemories rejects the run when a memory of
 * this group was made this week or when the last memory with this class's id is less than one
 * month old. scanMemories then takes the month range at offset -1, refuses when a memory with id
 * 1001, 1002 or 1003 exists in a Monday-aligned window ending with that range, and keeps the
 * label-filtered items only if they exceed mMemoriesPicMin. createMemories uses the list that
 * scanMemories stored, so it needs a successful scan first.
 */
package com.oplus.gallery.framework.abilities.scan.memories.item;

import android.content.Context;

import com.oplus.aiunit.vision.StringUtils;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesProviderHelper;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesScannerHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.scan.memories.Memories;

import java.util.ArrayList;
import java.util.Calendar;

public class LastMonthMemories extends Memories {

    private static final String TAG = "LastMonthMemories";

    private static final String STOP_REASON_HAS_CREATED = "LastMonthMemories_HasCreated";
    private static final String STOP_REASON_CREATED_IN_DATE_RANGE = "LastMonthMemories_CreatedInDateRange";
    private static final String STOP_REASON_LESS_THAN_1_MONTH = "LastMonthMemories_LessThan1Month";
    private static final String STOP_REASON_SCAN_SIZE_NOT_ENOUGH = "LastMonthMemories_ScanSizeNotEnough";

    public LastMonthMemories(Context context) {
        super(context);
    }

    @Override
    public boolean prepareMemories() {
        if (MemoriesProviderHelper.hasMemoriesCreatedInThisWeek(getMemoriesGroupType())) {
            GLog.v(TAG, "prepareMemories, optimal date memories has created in this week!");
            mStopReason = STOP_REASON_HAS_CREATED;
            return false;
        }
        long lastTime = MemoriesProviderHelper.getLastSpecifiedMemoriesTime(getMemoriesId());
        // A last time of 0 means no earlier memory with this id, so the one-month interval check
        // is skipped.
        if (lastTime != 0 && (MemoriesScannerHelper.getMonthsBetweenTwoDates(
                lastTime, System.currentTimeMillis()) < 1)) {
            GLog.d(TAG, "prepareMemories, current time interval last LastMonthMemories time less than 1 month!");
            mStopReason = STOP_REASON_LESS_THAN_1_MONTH;
            return false;
        }
        return true;
    }

    @Override
    public boolean scanMemories() {
        MemoriesScannerHelper.DateRange dateRange = MemoriesScannerHelper.getMonthRange(-1);
        final MemoriesScannerHelper.DateRange festivalDateRange =
                new MemoriesScannerHelper.DateRange();
        int lastWeek = 0;
        // Calendar weekdays run from SUNDAY = 1 to SATURDAY = 7; a Wednesday start gives 14 - (4 -
        // 2) = 12, and counted in days every branch moves the start to a Monday.
        final int firstDayInDateOfWeek = MemoriesScannerHelper.getDayOfWeek(dateRange.mStart);
        if (firstDayInDateOfWeek == Calendar.SUNDAY) {
            lastWeek = 8;
        } else if (firstDayInDateOfWeek == Calendar.MONDAY) {
            lastWeek = 7;
        } else {
            lastWeek = 14 - (firstDayInDateOfWeek - Calendar.MONDAY);
        }
        festivalDateRange.mStart = MemoriesScannerHelper.getTimeOfOffset(dateRange.mStart, lastWeek);
        festivalDateRange.mEnd = dateRange.mEnd;
        ArrayList<Integer> festivalMemoriesIdList = new ArrayList<>();
        festivalMemoriesIdList.add(1001);
        festivalMemoriesIdList.add(1002);
        festivalMemoriesIdList.add(1003);
        // The scan stops early if any of these three memory ids already falls in the window,
        // before any media is loaded.
        if (MemoriesProviderHelper.hasSpecifiedMemoriesCreated(festivalDateRange, festivalMemoriesIdList)) {
            GLog.d(TAG, "getDateOptimalItemList:memories has created in date range!");
            mStopReason = STOP_REASON_CREATED_IN_DATE_RANGE;
            return false;
        }
        final ArrayList<MediaItem> itemList = MemoriesProviderHelper.
                getItemListFromLocalMedia(mContext, dateRange, mMemoriesPicMin);
        GLog.v(TAG, StringUtils.newLogBuilder("getDateOptimalItemList itemList size:")
                .append(itemList.size()).toString());
        mMediaItemList = MemoriesProviderHelper.getFilteredItemList(itemList, getLabelFilterIdList());
        GLog.v(TAG, StringUtils.newLogBuilder("getDateOptimalItemList filteredItemList size:")
                .append(mMediaItemList.size()).toString());
        // The size must strictly exceed mMemoriesPicMin, so a list exactly at the minimum is
        // rejected.
        if (mMediaItemList == null || mMediaItemList.size() <= mMemoriesPicMin) {
            mStopReason = STOP_REASON_SCAN_SIZE_NOT_ENOUGH;
            return false;
        }
        return true;
    }

    @Override
    public boolean createMemories() {
        return createMemories(mMediaItemList);
    }

    @Override
    public int getMemoriesId() {
        return 1004;
    }

    @Override
    public int getNameType() {
        return 104;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
