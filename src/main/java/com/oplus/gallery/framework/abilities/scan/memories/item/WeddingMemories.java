/*
 * Creates a memory from photos carrying the label named by KEY_LABEL_WEDDING. prepareMemories
 * resolves that label's id; for high-priority runs it also requires the label in the range from
 * getDaysRange(-7). scanMemories gets labelled-item counts per date range and loads filtered items
 * for each range in map order. It creates a memory from the first range that passes
 * allowMemoriesCreate, holds more than mMemoriesPicMin items, and has a labelled count of at least
 * half its items. mStopSubReason, reset on each allowMemoriesCreate call, is appended to the final
 * stop reason.
 */
package com.oplus.gallery.framework.abilities.scan.memories.item;

import android.content.Context;

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.label.LabelDictionary;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesNameRules;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesProviderHelper;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesScannerHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.scan.memories.Memories;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WeddingMemories extends Memories {
    private static final String KEY_LABEL_WEDDING = "婚礼";
    private static final float LABEL_PIC_PERCENT = 0.5F;
    private static final String STOP_REASON_HIGH_PRIORITY = "WeddingMemories_HighPriority";
    private static final String STOP_REASON_LABEL_NOT_EXIST = "WeddingMemories_LabelNotExist";
    private static final String STOP_REASON_SCAN_FAILED = "WeddingMemories_ScanFailed";
    private static final String TAG = "WeddingMemories";
    /**
     * Chosen lazily. A negative value means not chosen yet, so the random name type stays fixed
     * once a non-negative value is returned.
     */
    private int mNameType = -1;
    /**
     * Set in prepareMemories. scanMemories relies on that call having happened first, otherwise it
     * queries with -1.
     */
    private int mLabelId = -1;

    public WeddingMemories(Context context) {
        super(context);
    }

    /**
     * Runs three checks in order, and the first failing one sets its sub-reason. Clearing
     * mStopSubReason first lets scanMemories see null when all checks passed but the size test
     * failed.
     */
    private boolean allowMemoriesCreate(List<MediaItem> mediaItemList, long currentTimeMillis) {
        mStopSubReason = null;
        MemoriesScannerHelper.DateRange dateRange = MemoriesScannerHelper.getDateRangeOfItemList(mediaItemList);
        if (dateRange == null) {
            GLog.w(TAG, "allowMemoriesCreate, dateRange is null!");
            mStopSubReason = "_DateRangeNull";
            return false;
        }

        // A day count of 0 or less between the newest item and now rejects the range, matching the
        // log's not-before-today case.
        long daysBetweenTwoDates = MemoriesScannerHelper.getDaysBetweenTwoDates(dateRange.mEnd, currentTimeMillis);
        if (daysBetweenTwoDates <= 0) {
            GLog.d(TAG, "allowMemoriesCreate, memories is not before today!");
            mStopSubReason = "_NotBeforeToday";
            return false;
        }

        // Prevents a second memory of this type over a range that already has one.
        if (MemoriesProviderHelper.hasMemoriesCreatedInDateRange(dateRange, getMemoriesId())) {
            GLog.d(TAG, "allowMemoriesCreate, memories has created in date range:" + dateRange);
            mStopSubReason = "_CreatedInDateRange";
            return false;
        }
        return true;
    }

    @Override
    public int getNameType() {
        if (mNameType < 0) {
            mNameType = MemoriesNameRules.getWeddingRandomNameType();
        }
        return mNameType;
    }

    /**
     * Notifications are shown only for high-priority runs.
     */
    @Override
    public boolean needShowNotification() {
        return isHighPriorityMemories();
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public boolean prepareMemories() {
        mLabelId = LabelDictionary.getLabelId(KEY_LABEL_WEDDING);
        if (isHighPriorityMemories()) {
            MemoriesScannerHelper.DateRange dateRange = MemoriesScannerHelper.getDaysRange(-7);
            boolean hasLabelExist = MemoriesProviderHelper.hasLabelExistInDateRange(dateRange, mLabelId);
            GLog.v(TAG, "prepareMemories hasLabelExist:" + hasLabelExist
                    + ",dateRange:" + dateRange);
            if (!hasLabelExist) {
                mStopReason = STOP_REASON_LABEL_NOT_EXIST;
            }
            return hasLabelExist;
        }
        return true;
    }

    @Override
    public boolean scanMemories() {
        // Example: mMemoriesPicMin of 15 gives 15 * 0.5 = 7.5, which is truncated to 7.
        int minEqualSize = (int)(mMemoriesPicMin * LABEL_PIC_PERCENT);
        LinkedHashMap<MemoriesScannerHelper.DateRange, Integer> labelItemMap =
                MemoriesScannerHelper.getItemDataRangeSizeByLabelId(mContext, minEqualSize, mLabelId);

        long currentTimeMillis = System.currentTimeMillis();

        for (Map.Entry<MemoriesScannerHelper.DateRange, Integer> rangeLevel : labelItemMap.entrySet()) {
            // get items
            mMediaItemList = MemoriesProviderHelper.getFilteredItemList(MemoriesProviderHelper.getItemListFromLocalMedia
                    (mContext, rangeLevel.getKey(), mMemoriesPicMin), getLabelFilterIdList());
            boolean allowMemoriesCreate = allowMemoriesCreate(mMediaItemList, currentTimeMillis);
            GLog.d(TAG, "scanMemories, allowMemoriesCreate:" + allowMemoriesCreate
                    + ",mMediaItemList size:" + mMediaItemList.size());
            if (allowMemoriesCreate && mMediaItemList.size() > mMemoriesPicMin) {
                int itemSize = mMediaItemList.size();
                float wantedSize = LABEL_PIC_PERCENT * itemSize;
                // Example: 30 items give wantedSize 15.0. A labelled count of 14 sets "_OverSize",
                // while 15 creates the memory.
                if (rangeLevel.getValue() >= wantedSize) {
                    // Returns the create result directly, so later ranges are not tried even if
                    // creation fails.
                    return createMemories(mMediaItemList);
                }
                mStopSubReason = "_OverSize";
            } else if (mStopSubReason == null) {
                mStopSubReason = "_ScanSizeNotEnough";
            }
            // A high-priority run gives up after the first range that fails, with the sub-reason
            // of that range.
            if (isHighPriorityMemories()) {
                mStopReason = STOP_REASON_HIGH_PRIORITY
                        + mStopSubReason;
                return false;
            }
        }

        // Reached when the map is empty or every range failed. The last range's sub-reason is
        // kept.
        mStopReason = STOP_REASON_SCAN_FAILED
                + mStopSubReason;
        return false;
    }

    /**
     * Reports success without work. scanMemories calls the overload that takes the item list.
     */
    @Override
    public boolean createMemories() {
        return true;
    }

    @Override
    public int getMemoriesId() {
        return 4004;
    }
}
