/*
 * Builds a memory album of photos from the same festival one year ago. prepareMemories finds a
 * displayed festival whose dates overlap the last four days mapped back to last year, by both
 * solar and lunar calendar, and stores its name in mFestivalName. scanMemories needs that name: it
 * asks the search suggestion provider for media ids matching the festival, loads those rows from
 * the last calendar year, filters them by label and refuses if a memory with this id already
 * covers their date range. createMemories then uses the mMediaItemList left by scanMemories, so
 * the three must run in that order, and each failure records an mStopReason string.
 */
package com.oplus.gallery.framework.abilities.scan.memories.item;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.oplus.gallery.business_lib.model.data.base.item.LocalImage;
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchCommonUtils;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil;
import com.oplus.gallery.business_lib.model.data.festival.FestivalSelector;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesProviderHelper;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesScannerHelper;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.scan.R;
import com.oplus.gallery.framework.abilities.scan.memories.Memories;
import com.oplus.gallery.router_lib.RouterManager;
import com.oplus.gallery.router_lib.meta.PostCard;
import com.oplus.gallery.router_lib.meta.RouterMeta;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LastYearFestivalMemories extends Memories {

    private static final String TAG = "LastYearFestivalMemories";
    private static final String ID_LIST_SEPARATOR = ",";
    private static final String STOP_REASON_FESTIVAL_EMPTY = TAG + "_FestivalEmpty";
    private static final String STOP_REASON_FESTIVAL_DATE_EMPTY = TAG + "_FestivalDateEmpty";
    private static final String STOP_REASON_ROUTER_NOT_FOUND = TAG + "_RouterNotFound";
    private static final String STOP_REASON_SCAN_FAILED = TAG + "_ScanFailed";
    /**
     * Stays empty until prepareMemories finds a matching festival; scanMemories stops at once
     * while it is empty.
     */
    private String mFestivalName = "";

    public LastYearFestivalMemories(Context context) {
        super(context);
    }

    @Override
    public int getMemoriesId() {
        return 4007;
    }

    @Override
    public int getNameType() {
        return 405;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public boolean prepareMemories() {
        // 1、获取当前日期所在日期段节日信息
        FestivalSelector festivalSelector = new FestivalSelector();
        festivalSelector.addCountryFestivals();
        List<FestivalSelector.FestivalInfo> festivalInfoList = festivalSelector.getDisplayFestivals();
        // A null or empty festival list stops with the FestivalEmpty reason before any date work
        // is done.
        if (festivalInfoList == null || festivalInfoList.isEmpty()) {
            GLog.w(TAG, "prepareMemories, no festival");
            mStopReason = STOP_REASON_FESTIVAL_EMPTY;
            return false;
        }

        // 2、把今天及前3天在去年对应的阳历、农历日期记录到dateStringList里
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        ArrayList<String> dateStringList = new ArrayList<>();
        // Runs for four days (offsets -3 to 0) and adds two yyyyMMdd strings per day, giving eight
        // entries: the getLastYearDate and getLunarLastYearDate results for each of those days.
        for (int dateBfDay = -3; dateBfDay <= 0; dateBfDay++) {
            Date today = new Date();
            Date todayBfDate = MemoriesScannerHelper.getDateOfOffset(today, dateBfDay);
            String lastYear = dateFormat.format(MemoriesScannerHelper.getLastYearDate(todayBfDate));
            String lastYearLunarDate = dateFormat.format(MemoriesScannerHelper.getLunarLastYearDate(todayBfDate));
            dateStringList.add(lastYear);
            dateStringList.add(lastYearLunarDate);
        }

        // 3、节日日期与dateStringList有交集则获取该节日名称
        for (FestivalSelector.FestivalInfo festivalInfo : festivalInfoList) {
            // Festivals are checked in list order and the first one with any overlapping date
            // wins; later matches are ignored.
            if (festivalInfo.hasJointDate(dateStringList)) {
                mFestivalName = festivalInfo.getKey();
                return true;
            }
        }

        mStopReason = STOP_REASON_FESTIVAL_DATE_EMPTY;
        return false;
    }

    @Override
    public boolean scanMemories() {
        // Reached with an empty name only if prepareMemories did not succeed first.
        if (TextUtils.isEmpty(mFestivalName)) {
            mStopReason = STOP_REASON_SCAN_FAILED + mStopSubReason;
            return false;
        }
        PostCard postCard = new PostCard("router://search/search_activity");
        // The router supplies the search activity class, which is needed to build the
        // ComponentName whose SearchableInfo drives the suggestion query.
        RouterMeta routerMeta = RouterManager.getRouterCenter().getRouter(postCard);
        if (routerMeta == null || routerMeta.getClazz() == null) {
            mStopReason = STOP_REASON_ROUTER_NOT_FOUND;
            return false;
        }
        SearchManager searchManager = (SearchManager) mContext.getSystemService(Context.SEARCH_SERVICE);
        ComponentName componentName = new ComponentName(mContext, routerMeta.getClazz());
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(componentName);

        // A null result here is passed along the chain: no id string gives a null id list, and a
        // null id list gives a null item list.
        String idsStr = getFestivalMediaIds(searchManager, searchableInfo, mFestivalName, mMemoriesPicMin);
        ArrayList<Integer> idList = convertStringToIdList(idsStr);
        ArrayList<MediaItem> mediaItems = getMediaItemById(mContext, idList, mMemoriesPicMin);
        mMediaItemList = MemoriesProviderHelper.getFilteredItemList(mediaItems, getLabelFilterIdList());

        // allowMemoriesCreate first clears mStopSubReason, so any sub reason seen below comes from
        // this scan.
        boolean allowMemoriesCreate = allowMemoriesCreate(mMediaItemList);
        GLog.d(TAG, "scanMemories, allowMemoriesCreate:" + allowMemoriesCreate + ",mMediaItemList size:" + mMediaItemList.size());
        // This needs strictly more than mMemoriesPicMin items, while the earlier checks use at
        // least that many. With a minimum of 10, ten items get through the query but fail here.
        if (allowMemoriesCreate && mMediaItemList.size() > mMemoriesPicMin) {
            String memoriesName = mContext.getResources().getString(R.string.scan_last_year_festival_memories_name, mFestivalName);
            setMemoriesName(memoriesName);
            return true;
        }
        // Keeps "_CreatedInDateRange" if allowMemoriesCreate set it, and otherwise reports a size
        // shortfall.
        if (mStopSubReason == null) {
            mStopSubReason = "_ScanSizeNotEnough";
        }
        mStopReason = STOP_REASON_SCAN_FAILED + mStopSubReason;
        return false;
    }

    @Override
    public boolean createMemories() {
        // Uses the list from the last scanMemories call, so it depends on that call having
        // succeeded.
        return createMemories(mMediaItemList);
    }

    private boolean allowMemoriesCreate(List<MediaItem> mediaItemList) {
        mStopSubReason = null;
        // The span is taken from the items' dates; any memory already made with id 4007 inside
        // that span blocks a new one.
        MemoriesScannerHelper.DateRange rangeDate = MemoriesScannerHelper.getDateRangeOfItemList(mediaItemList);
        if (MemoriesProviderHelper.hasMemoriesCreatedInDateRange(rangeDate, getMemoriesId())) {
            GLog.d(TAG, "allowMemoriesCreate, memories has created in date range:" + rangeDate);
            mStopSubReason = "_CreatedInDateRange";
            return false;
        }
        return true;
    }

    private String getFestivalMediaIds(SearchManager searchManager, SearchableInfo searchableInfo, String festivalName, int memoriesPicMin) {
        // Builds a time-filtered recommendation query with the festival name as input; Uri.encode
        // escapes spaces and other reserved characters in the name.
        String suggestUrl = SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_TIME + "?" +
                SearchSuggestionProviderUtil.QUERY_INPUT + "=" + Uri.encode(festivalName);
        Cursor cursor = null;
        try {
            cursor = SearchCommonUtils.getSuggestions(mContext, searchableInfo, suggestUrl);
            // Only the first row is read, and its count column decides whether its id list is
            // used.
            if (cursor != null && cursor.moveToFirst()) {
                final String name = cursor.getString(cursor.getColumnIndexOrThrow(SearchSuggestionProviderUtil.SEARCH_RESULT_NAME));
                final int count = cursor.getInt(cursor.getColumnIndexOrThrow(SearchSuggestionProviderUtil.SEARCH_RESULT_COUNT));
                final int type = cursor.getInt(cursor.getColumnIndexOrThrow(SearchSuggestionProviderUtil.SEARCH_RESULT_TYPE));
                final String idList = cursor.getString(cursor.getColumnIndexOrThrow(SearchSuggestionProviderUtil.SEARCH_RESULT_ID_LIST));
                GLog.v(TAG, String.format("[getFestivalMediaIds] Result = {name:'%s', count:%d, type:%d, idList:'%s'}", name, count, type, idList));
                // Gives back the comma-separated id string only when the provider's count is at
                // least the minimum; otherwise null.
                return count >= memoriesPicMin ? idList : null;
            }
        } catch (Exception e) {
            // Any failure, including a missing column from getColumnIndexOrThrow, is logged and
            // the method returns null.
            GLog.e(TAG, "query Exception:", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return null;
    }

    private ArrayList<Integer> convertStringToIdList(String idsStr) {
        if (TextUtils.isEmpty(idsStr)) {
            return null;
        }
        ArrayList<Integer> ids = new ArrayList<>();
        String[] idsSplit = idsStr.split(ID_LIST_SEPARATOR);
        for (String id : idsSplit) {
            // A piece that is not an integer makes Integer.valueOf throw NumberFormatException,
            // which is not caught in this method.
            ids.add(Integer.valueOf(id));
        }
        return ids;
    }

    private ArrayList<MediaItem> getMediaItemById(Context context, ArrayList<Integer> ids, int memoriesPicMin) {
        if (ids == null || ids.size() == 0) {
            return null;
        }
        Cursor cursor = null;
        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        try {
            StringBuilder whereBuilder = new StringBuilder();
            // The filter combines the scan-folder clause, the mime-type clause and an id set, all
            // joined with AND.
            whereBuilder.append(MemoriesProviderHelper.getWhereClauseOfMemoriesScanFolders(context)).append(" AND ")
                    .append(MemoriesProviderHelper.getWhereClauseOfMimeTypes(context)).append(" AND ")
                    .append("media_id").append(" IN (");
            for (int id : ids) {
                whereBuilder.append(id).append(ID_LIST_SEPARATOR);
            }
            // Each id is followed by a comma, and the last comma becomes the closing bracket. For
            // example, ids [5, 9] give "media_id IN (5,9)". The early return above guarantees
            // there is at least one id.
            whereBuilder.replace(whereBuilder.length() - 1, whereBuilder.length(), ")");
            // Rows come back newest first by datetaken, which sets the order of the items added
            // below.
            cursor = (Cursor) new QueryReq.Builder()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(LocalMediaItem.getProjection())
                    .setWhere(whereBuilder.toString())
                    .setOrderBy("datetaken DESC")
                    .setConvert(new CursorConvert())
                    .build()
                    .exec();
            // The count is checked before the year filter, so the list returned can still be
            // smaller than the minimum; scanMemories checks the size again.
            if (cursor == null || cursor.getCount() < memoriesPicMin) {
                return null;
            }
            int indexDate = cursor.getColumnIndex("datetaken");
            Calendar calendar = Calendar.getInstance();
            // Keeps only items taken in the previous calendar year; a scan run in 2024 keeps only
            // photos dated 2023.
            int year = calendar.get(Calendar.YEAR) - 1;
            while (cursor.moveToNext()) {
                calendar.setTimeInMillis(cursor.getLong(indexDate));
                if (year == calendar.get(Calendar.YEAR)) {
                    // Column 0 of LocalMediaItem's projection is read as the id and used to build
                    // the child item path.
                    int id = cursor.getInt(0);
                    mediaItems.add(LocalMediaItem.loadOrUpdateItem(LocalImage.ITEM_PATH.getChild(id), cursor));
                }
            }
        } catch (Exception e) {
            // After an exception the items collected so far are still returned, not null.
            GLog.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }

        return mediaItems;
    }
}
