/*
 * Creates a birthday memory from a time span whose photos are largely tagged with the birthday
 * label. prepareMemories resolves the label id, which scanMemories needs, so it must run first. At
 * high priority it also requires the label to appear within the window given by getDaysRange(-7).
 * scanMemories walks the candidate spans in the helper's order, reloads and filters each span's
 * photos, and vets them with allowMemoriesCreate. It creates the memory synchronously on the first
 * span that passes. mStopSubReason carries the latest rejection cause into the final stop reason.
 */
package com.oplus.gallery.framework.abilities.scan.memories.item;

import android.content.Context;

import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.TextFormatter;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.label.LabelDictionary;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesProviderHelper;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesScannerHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.scan.memories.Memories;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 生日回忆，根据生日标签所在的时间段创建
 */
public class BirthdayMemories extends Memories {
    private static final String TAG = "BirthdayMemories";
    /**
     * Serves as both the ratio for the minimum labeled count per span and the required labeled
     * share of the filtered photos.
     */
    private static final float LABEL_PIC_PERCENT = 0.5f;
    private static final String KEY_LABEL_BIRTHDAY = "生日";
    /**
     * Stays -1 until prepareMemories looks up the label.
     */
    private int mLabelId = -1;
    private static final String STOP_REASON_LABEL_NOT_IN_DATE_RANGE = TAG + "_LabelNotInDateRange";
    private static final String STOP_REASON_HIGH_PRIORITY = TAG + "_HighPriority";
    private static final String STOP_REASON_SCAN_FAILED = TAG + "_ScanFailed";

    public BirthdayMemories(Context context) {
        super(context);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public boolean prepareMemories() {
        // The label id is looked up again on every prepare, before the priority branch, so
        // scanMemories can use it at either priority.
        mLabelId = LabelDictionary.getLabelId(KEY_LABEL_BIRTHDAY);
        if (isHighPriorityMemories()) {
            //高优先级时检查最近7天内是否存在生日标签
            MemoriesScannerHelper.DateRange dateRange = MemoriesScannerHelper.getDaysRange(-7);
            boolean hasLabel = MemoriesProviderHelper.hasLabelExistInDateRange(dateRange, mLabelId);
            GLog.v(TAG, "prepareMemories hasLabelExist:" + hasLabel + ",dateRange:" + dateRange);
            if (!hasLabel) {
                mStopReason = STOP_REASON_LABEL_NOT_IN_DATE_RANGE;
            }
            return hasLabel;
        }
        return true;
    }

    /**
     * Returns false and names the cause in mStopSubReason when the items have no date range, or
     * the span does not end at least one day before currentTime, or a memory of this type already
     * exists in that span.
     */
    private boolean allowMemoriesCreate(List<MediaItem> itemList, long currentTime) {
        // Cleared first so a cause left over from an earlier span is not reported for this one.
        mStopSubReason = null;
        MemoriesScannerHelper.DateRange dateRange = MemoriesScannerHelper.getDateRangeOfItemList(itemList);
        if (dateRange == null) {
            GLog.w(TAG, "allowMemoriesCreate, dateRange is null!");
            mStopSubReason = "_DateRangeNull";
            return false;
        }
        //本次回忆数据时间段距离今天至少1天
        if (MemoriesScannerHelper.getDaysBetweenTwoDates(dateRange.mEnd, currentTime) <= 0) {
            GLog.d(TAG, "allowMemoriesCreate, memories is not before today!");
            mStopSubReason = "_NotBeforeToday";
            return false;
        }
        //本次回忆数据时间段没有创建过生日回忆
        if (MemoriesProviderHelper.hasMemoriesCreatedInDateRange(dateRange, getMemoriesId())) {
            GLog.d(TAG, "allowMemoriesCreate, memories has created in date range:" + dateRange);
            mStopSubReason = "_CreatedInDateRange";
            return false;
        }
        return true;
    }

    @Override
    public boolean scanMemories() {
        //获取生日标签图片数量满足要求的时间段及其标签图片数量
        LinkedHashMap<MemoriesScannerHelper.DateRange, Integer> dateRangeListMap =
                MemoriesScannerHelper.getItemDataRangeSizeByLabelId(mContext, (int) (mMemoriesPicMin * LABEL_PIC_PERCENT), mLabelId);
        long currentTime = System.currentTimeMillis();
        for (Map.Entry<MemoriesScannerHelper.DateRange, Integer> entry : dateRangeListMap.entrySet()) {
            // mMediaItemList is replaced for every span, so after the loop it holds only the last
            // span's items.
            mMediaItemList = MemoriesProviderHelper.getFilteredItemList(
                    MemoriesProviderHelper.getItemListFromLocalMedia(mContext, entry.getKey(), mMemoriesPicMin), getLabelFilterIdList());
            boolean allow = allowMemoriesCreate(mMediaItemList, currentTime);
            GLog.d(TAG, TextFormatter.buildStringWithFlag("scanMemories, allowMemoriesCreate:", allow, ",mMediaItemList size:")
                    .append(mMediaItemList.size()).toString());
            if (allow && mMediaItemList.size() > mMemoriesPicMin) {
                //满足时间范围和数量要求，且标签图片数量至少占一半，才允许创建
                if (entry.getValue() >= (mMediaItemList.size() * LABEL_PIC_PERCENT)) {
                    // The inherited list overload performs the creation, and its result ends the
                    // scan.
                    return createMemories(mMediaItemList);
                }
                mStopSubReason = "_OverSize";
            } else {
                // Keeps the more specific cause from allowMemoriesCreate. Only a span that passed
                // those checks but had too few items gets the size reason.
                if (mStopSubReason == null) {
                    mStopSubReason = "_ScanSizeNotEnough";
                }
            }
            //不满足，继续遍历下一个时间范围
            if (isHighPriorityMemories()) {
                //高优先级回忆不再继续尝试其他时间段
                mStopReason = LogMessageBuilder.newLogBuilder(STOP_REASON_HIGH_PRIORITY).append(mStopSubReason).toString();
                return false;
            }
        }
        mStopReason = LogMessageBuilder.newLogBuilder(STOP_REASON_SCAN_FAILED).append(mStopSubReason).toString();
        return false;
    }

    @Override
    public boolean createMemories() {
        //生成回忆已经在scanMemories中同步完成，所以这里直接返回true
        return true;
    }

    @Override
    public boolean needShowNotification() {
        // Only high-priority birthday memories ask for a notification.
        return isHighPriorityMemories();
    }

    @Override
    public int getMemoriesId() {
        return 4005;
    }

    @Override
    public int getNameType() {
        return 401;
    }
}
