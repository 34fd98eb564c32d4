/*
 * Creates a memory from the photos taken on this same day one year earlier. prepareMemories first
 * queries the memory table and stops the run if a memory of this type has a taken time within
 * today's range. scanMemories loads and filters the photos from that day a year back and keeps
 * them in mMediaItemList. createMemories passes that stored list to the inherited list overload,
 * so it relies on scanMemories having run first.
 */
package com.oplus.gallery.framework.abilities.scan.memories.item;

import android.content.Context;
import android.database.Cursor;

import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesProviderHelper;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesScannerHelper;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.scan.memories.Memories;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

/**
 * 去年的今天，查询出去年这一天的数据即可。
 */
public class DayLastYearMemories extends Memories {
    private static final String TAG = "DayLastYearMemories";
    private static final String STOP_REASON_HAS_CREATED = TAG + "_HasCreated";
    private static final String STOP_REASON_SCAN_SIZE_NOT_ENOUGH = TAG + "_ScanSizeNotEnough";
    private static final int DAY_LAST_YEAR_OFFSET = -1;

    public DayLastYearMemories(Context context) {
        super(context);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Counts rows of this memory type whose taken time falls inside the range from
     * getDaysRange(0). Any row means true.
     */
    private boolean hasMemoriesCreated() {
        Cursor cursor = null;
        try {
            MemoriesScannerHelper.DateRange dateRange = MemoriesScannerHelper.getDaysRange(0);
            String where = "type = " + getMemoriesId()
                    + " AND taken BETWEEN " + dateRange.mStart + " AND "
                    + dateRange.mEnd;

            // The where clause is built from numbers only: the type id and the two range bounds.
            cursor = (Cursor) DataAccess.getAccess().query(
                    new QueryReq.Builder().setDaoType(0)
                            .setTableType(3)
                            .setProjection(new String[]{"type", "taken"})
                            .setWhere(where).setConvert(new CursorConvert()).build());
            // The finally block still closes the cursor after this return.
            return cursor != null && cursor.getCount() != 0;
        } catch (Exception ex) {
            GLog.w(TAG, ex);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        // Reached only after an exception. Reporting true makes prepareMemories stop rather than
        // risk creating a duplicate.
        return true;//查询异常，不再继续后续查询
    }

    @Override
    public boolean prepareMemories() {
        //如果今天已经创建过回忆，就不需要再创建了
        if (hasMemoriesCreated()) {
            GLog.d(TAG, "prepareMemories, DayLastYearMemories has created today!");
            mStopReason = STOP_REASON_HAS_CREATED;
            return false;
        }
        return true;
    }

    @Override
    public boolean scanMemories() {
        //从媒体库获取去年的这一天数据
        MemoriesScannerHelper.DateRange lastDay = MemoriesScannerHelper.getDayOffsetYearRange(DAY_LAST_YEAR_OFFSET);
        mMediaItemList = MemoriesProviderHelper.getFilteredItemList(MemoriesProviderHelper.getItemListFromLocalMedia(mContext, lastDay, mMemoriesPicMin),
                getLabelFilterIdList());
        GLog.d(TAG, LogMessageBuilder.newLogBuilder("scanMemories, mMediaItemList size:").append(mMediaItemList.size()).toString());
        //满足回忆生成条件
        if (mMediaItemList.size() > mMemoriesPicMin) {
            return true;
        }

        mStopReason = STOP_REASON_SCAN_SIZE_NOT_ENOUGH;
        return false;
    }

    @Override
    public boolean createMemories() {
        // Uses the list that scanMemories left in mMediaItemList.
        return createMemories(mMediaItemList);
    }


    @Override
    public boolean needShowNotification() {
        // This memory type always asks for a notification, whatever its priority.
        return true;
    }

    @Override
    public int getMemoriesId() {
        return 4001;
    }

    @Override
    public int getNameType() {
        return 406;
    }
}
