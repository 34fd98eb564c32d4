/*
 * Builds a memory from pet-labelled photos taken since the last pet memory. prepareMemories
 * enforces a minimum gap in days, read from config, and stores the last memory time in
 * mLastMemoriesTime. scanMemories uses that time as the start of its query window and leaves the
 * filtered result in the inherited mMediaItemList. createMemories then turns that list into the
 * memory, so the three calls depend on running in that order, since each reads state the previous
 * one writes.
 */
package com.oplus.gallery.framework.abilities.scan.memories.item;

import android.content.Context;
import android.database.Cursor;

import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.label.LabelDictionary;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesNameRules;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesProviderHelper;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesScannerHelper;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.scan.memories.Memories;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.util.ArrayList;

public class PetMemories extends Memories {
    private static final String KEY_LABEL_PET = "宠物";
    private static final String TAG = "PetMemories";
    private static final String STOP_REASON_LESS_THAN_30_DAYS = "PetMemories_LessThan30Days";
    private static final String STOP_REASON_SCAN_SIZE_NOT_ENOUGH = "PetMemories_ScanSizeNotEnough";

    /**
     * -1 means no name type has been chosen yet; getNameType picks a random one once and reuses it
     * for this instance.
     */
    private int mNameType = -1;
    /**
     * 0 means there is no earlier pet memory, which makes the scan window start at time 0 and
     * cover all pet photos.
     */
    private long mLastMemoriesTime = 0;

    public PetMemories(Context context) {
        super(context);
    }

    @Override
    public boolean scanMemories() {
        MemoriesScannerHelper.DateRange dateRange = new MemoriesScannerHelper.DateRange();
        dateRange.mStart = mLastMemoriesTime;
        dateRange.mEnd = System.currentTimeMillis();
        // The raw pet items are narrowed by the label filter list before the size check.
        mMediaItemList = MemoriesProviderHelper.getFilteredItemList(
                getItemListOfPet(mContext, dateRange, mMemoriesPicMin), getLabelFilterIdList());
        GLog.d(TAG, LogMessageBuilder.newLogBuilder("scanMemories, mMediaItemList size:")
                .append(mMediaItemList.size()).toString());
        // At least one item more than mMemoriesPicMin is needed; with a minimum of 20, exactly 20
        // items stop the scan.
        if (mMediaItemList.size() <= mMemoriesPicMin) {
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
    public boolean prepareMemories() {
        mLastMemoriesTime = MemoriesProviderHelper.getLastSpecifiedMemoriesTime(getMemoriesId());
        // The gap check only applies once a pet memory exists. With an interval of 30 and a last
        // memory 12 days ago, 12 < 30 stops preparation.
        if (mLastMemoriesTime != 0 && MemoriesScannerHelper.getAbsDaysBetweenTwoDates(mLastMemoriesTime,
                System.currentTimeMillis()) < getIntOptimalConfig("pet_memories_interval")) {
            GLog.d(TAG, "prepareMemories, current time interval last " + TAG + " taken time less than 30 days!");
            mStopReason = STOP_REASON_LESS_THAN_30_DAYS;
            return false;
        }
        return true;
    }

    @Override
    public int getMemoriesId() {
        return 5001;
    }

    @Override
    public int getNameType() {
        if (mNameType < 0) {
            mNameType = MemoriesNameRules.getPetRandomNameType();
        }
        return mNameType;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Collects the ids of local media joined to a scan_label row whose scene_id is the id of
     * KEY_LABEL_PET, limited to the scan folders, not recycled and taken within the range, then
     * loads those ids as MediaItems.
     */
    private ArrayList<MediaItem> getItemListOfPet(Context context,
            MemoriesScannerHelper.DateRange dateRange, int minCountPerType) {
        ArrayList<Integer> localIds = new ArrayList<Integer>();
        Cursor cursor = null;
        try {
            int petId = LabelDictionary.getLabelId(KEY_LABEL_PET);

            StringBuilder sqlBuilder = new StringBuilder();
            // Both joined tables have a _data column, so the folder clause's _data is qualified
            // with local_media to keep the column reference unambiguous.
            sqlBuilder.append(MemoriesProviderHelper.getWhereClauseOfMemoriesScanFolders(context)
                    .replace("_data ", "local_media._data "));
            sqlBuilder.append(" AND scene_id = ").append(petId);
            sqlBuilder.append(" AND ").append(DatabaseUtils.getDataValidWhere(
                    "scan_label"));
            // BETWEEN includes both ends of the range. Grouping by local_media._id keeps one row
            // per photo when the photo has several matching label rows.
            sqlBuilder.append(" AND ").append("is_recycled").append(" != 1")
                    .append(" AND datetaken BETWEEN ").append(dateRange.mStart)
                    .append(" AND ").append(dateRange.mEnd)
                    .append(" GROUP BY local_media._id;");

            StringBuilder queueBuilder = new StringBuilder();
            queueBuilder.append("SELECT");
            queueBuilder.append(" local_media._id");
            queueBuilder.append(" FROM local_media INNER JOIN scan_label ON");
            queueBuilder.append(" local_media._data=scan_label._data");
            queueBuilder.append(" WHERE ");
            queueBuilder.append(sqlBuilder.toString());

            String sql = queueBuilder.toString();
            RawQueryReq req = new RawQueryReq.Builder()
                    .setDaoType(0)
                    .setTableType(20)
                    .setConvert(new CursorConvert())
                    .setQuerySql(sql)
                    .setSqlArgs(null)
                    .build();

            cursor = (Cursor) DataAccess.getAccess().rawQuery(req);
            // If there are not more rows than minCountPerType, the method returns null early; the
            // finally block still closes the cursor.
            if (cursor == null || cursor.getCount() <= minCountPerType) {
                GLog.w(TAG, "getItemListOfPet, pic count is less than "
                        + minCountPerType + ",dataRange =" + dateRange);
                return null;
            }
            int columnIndex = cursor.getColumnIndex("_id");
            while (cursor.moveToNext()) {
                localIds.add(cursor.getInt(columnIndex));
            }
        } catch (Exception exception) {
            // An exception keeps the ids read before it, so a partial list may still be converted
            // below.
            GLog.w(TAG, "getItemListOfPet exception:" + exception);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return MemoriesProviderHelper.getMediaItemById(context, localIds);
    }
}
