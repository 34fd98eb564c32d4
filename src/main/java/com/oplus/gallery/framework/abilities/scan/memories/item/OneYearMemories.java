/*
 * Creates a memory from one past year's photos, trying years from last year back to the year of
 * the oldest media and stopping at the first year that yields a memory. In the China region each
 * year is the range from getLunarYearRange, and in high-priority mode preparation only passes on
 * days inside a festival looked up by name. Elsewhere years are calendar years, and high-priority
 * preparation only passes in January. In high-priority mode any year that cannot be used stops the
 * run at once with its own reason, while normal mode moves on to the next older year.
 */
package com.oplus.gallery.framework.abilities.scan.memories.item;

import android.content.Context;
import android.database.Cursor;

import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.TextFormatter;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.festival.FestivalSelector;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesProviderHelper;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesScannerHelper;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.oplus.gallery.framework.abilities.scan.memories.Memories;
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OneYearMemories extends Memories {
    private static final String TAG = "OneYearMemories";
    private static final String STOP_REASON_CREATED_FAILED = "OneYearMemories_CreatedFailed";
    private static final String STOP_REASON_DATE_RANGE_NOT_EXISTED = "OneYearMemories_DateRangeNotExisted";
    private static final String STOP_REASON_HAS_CREATED = "OneYearMemories_HasCreated";
    private static final String STOP_REASON_HIGH_PRIORITY = "OneYearMemories_HighPriority";
    private static final String STOP_REASON_FESTIVAL_NULL = "OneYearMemories_FestivalNull";
    private static final String STOP_REASON_FESTIVAL_NOT_CONTAIN_DATE = "OneYearMemories_FestivalNotContainDate";
    private static final String STOP_REASON_NOT_JANUARY = "OneYearMemories_NotJanuary";

    public OneYearMemories(Context context) {
        super(context);
    }

    @Override
    public boolean scanMemories() {
        return true;
    }

    @Override
    public boolean prepareMemories() {
        // Outside high-priority mode no date check applies, so preparation always passes.
        if (!isHighPriorityMemories()) {
            return true;
        }

        boolean result;
        if (FeatureUtils.isRegionCN()) {
            FestivalSelector festivalSelector = new FestivalSelector();
            festivalSelector.addCountryFestivals();
            // The festival is looked up by a fixed escaped name; if it is missing, preparation
            // stops instead of falling back to the January rule.
            FestivalSelector.FestivalInfo springFestival = festivalSelector.getFestivalByName("\u6625\u8282");
            if (springFestival == null) {
                mStopReason = STOP_REASON_FESTIVAL_NULL;
                return false;
            }
            // Today is formatted as an eight-digit yyyyMMdd string with a fixed English locale, so
            // the string does not depend on the device locale; containsDate is given this form.
            String curSolarDateStr = TimeUtils.getYearMonthDayDate(new Date(), "yyyyMMdd", Locale.ENGLISH);
            result = springFestival.containsDate(curSolarDateStr);
            GLog.d(TAG, "prepareMemories result:" + result + ", curSolarDateStr=" + curSolarDateStr);
            if (!result) {
                mStopReason = STOP_REASON_FESTIVAL_NOT_CONTAIN_DATE;
            }
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            // Calendar.MONTH is zero-based, so the month is compared with the JANUARY constant
            // rather than with 1.
            result = (calendar.get(Calendar.MONTH) == Calendar.JANUARY);
            TextFormatter.logDebugWithFlag("prepareMemories result:", result, TAG);
            if (!result) {
                mStopReason = STOP_REASON_NOT_JANUARY;
            }
        }
        return result;
    }

    @Override
    public boolean createMemories() {
        // The year of the oldest media file sets how far back the loop may go.
        long firstDateTaken = MemoriesProviderHelper.getOldestFileTime(mContext);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(firstDateTaken));
        int firstYear = calendar.get(Calendar.YEAR);
        calendar.setTime(new Date());
        int curYear = calendar.get(Calendar.YEAR);
        // If the oldest media is from the current year, there is no past year to try, so the loop
        // is skipped and the call ends as a creation failure.
        if (firstYear < curYear) {
            // Years are tried newest first. If the oldest media is three years older than now, the
            // order is curYear-1, curYear-2, curYear-3.
            for (int year = (curYear - 1); year >= firstYear; year--) {
                MemoriesScannerHelper.DateRange itemDateRange;
                if (FeatureUtils.isRegionCN()) {
                    itemDateRange = MemoriesScannerHelper.getLunarYearRange(year);
                } else {
                    itemDateRange = MemoriesScannerHelper.getYearRange(year);
                }
                // A missing range, or one whose end is still after the current time, means that
                // year has not finished and cannot be used yet.
                if (itemDateRange == null || itemDateRange.mEnd > System.currentTimeMillis()) {
                    GLog.d(TAG, "createMemories, itemDateRange not existed");
                    if (isHighPriorityMemories()) {
                        mStopReason = STOP_REASON_DATE_RANGE_NOT_EXISTED;
                        return false;
                    }
                    continue;
                }
                // A year that already has a memory of this type is skipped, so the same year is
                // not created twice.
                if (hasDateOneYearOptimalCreated(mContext, itemDateRange)) {
                    GLog.d(TAG, String.format("createMemories, OneYearMemories of %d year has created already!", year));
                    if (isHighPriorityMemories()) {
                        mStopReason = STOP_REASON_HAS_CREATED;
                        return false;
                    }
                    continue;
                }
                List<MediaItem> itemList = MemoriesProviderHelper.getItemListFromLocalMedia(mContext,
                        itemDateRange, mMemoriesPicMin);
                GLog.v(TAG, LogMessageBuilder.newLogBuilder("createMemories itemList size:")
                        .append(itemList.size()).toString());
                List<MediaItem> filteredItemList = MemoriesProviderHelper.getFilteredItemList(itemList, getLabelFilterIdList());
                GLog.v(TAG, LogMessageBuilder.newLogBuilder("createMemories filteredItemList size:")
                        .append(filteredItemList.size()).toString());
                // The filtered list must be strictly larger than mMemoriesPicMin; with a minimum
                // of 20, exactly 20 items fail. The inherited createMemories(List) overload does
                // the actual creation, and the first success ends the whole loop.
                if (filteredItemList.size() > mMemoriesPicMin && createMemories(filteredItemList)) {
                    return true;
                } else {
                    if (isHighPriorityMemories()) {
                        mStopReason = STOP_REASON_HIGH_PRIORITY;
                        return false;
                    }
                }
            }
        }
        // Reached in normal mode when no year produced a memory, or when no year was tried at all.
        mStopReason = STOP_REASON_CREATED_FAILED;
        return false;
    }

    @Override
    public int getNameType() {
        return 106;
    }

    @Override
    public int getMemoriesId() {
        return 1006;
    }

    @Override
    public boolean needShowNotification() {
        // The notification follows the same high-priority flag that turns on the date check in
        // prepareMemories.
        return isHighPriorityMemories();
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Returns true when a memory whose type is 1006, the same value as getMemoriesId, already has
     * a start_time inside the range; BETWEEN includes both ends. A null cursor or zero rows means
     * no such memory exists.
     */
    private boolean hasDateOneYearOptimalCreated(Context context, MemoriesScannerHelper.DateRange dateRange) {
        Cursor cursor = null;
        // A failed query is treated as already created
        boolean result = true;
        try {
            long startTime = dateRange.mStart;
            long endTime = dateRange.mEnd;
            QueryReq req = new QueryReq.Builder()
                    .setDaoType(0)
                    .setTableType(3)
                    .setProjection(new String[]{"type", "start_time"})
                    .setWhere("start_time BETWEEN " + startTime + " AND " + endTime
                            + " AND type = 1006")
                    .setConvert(new CursorConvert()).build();
            cursor = (Cursor) DataAccess.getAccess().query(req);
            if (cursor == null || cursor.getCount() == 0) {
                result = false;
            }
        } catch (Exception exception) {
            GLog.w(TAG, exception);
        } finally {
            // The cursor is closed on every path, including after an exception.
            IOUtils.closeQuietly(cursor);
        }
        return result;
    }
}
