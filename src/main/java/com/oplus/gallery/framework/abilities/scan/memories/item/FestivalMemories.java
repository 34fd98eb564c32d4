/*
 * Builds a festival memory from gallery photos found through the search suggestion provider.
 * scanMemories resolves the search activity, gets its SearchableInfo and a festival list, then
 * runs the high- or normal-priority scan that isHighPriorityMemories selects. Both scans walk the
 * festivals in list order: a festival key is sent to the provider for a comma-separated media id
 * list, those ids are loaded from local media as one year's group, label-filtered and checked
 * against creation rules. The first festival that passes leaves its items in mMediaItemList for
 * createMemories; the allow methods reset and set mStopSubReason, which a failed scan folds into
 * mStopReason.
 */
package com.oplus.gallery.framework.abilities.scan.memories.item;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.StringUtils;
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

public class FestivalMemories extends Memories {

    private static final String TAG = "FestivalMemories";
    private static final String ID_LIST_SEPARATOR = ",";

    /**
     * Full stop reasons set directly by scanMemories or used as the prefix of a priority scan's
     * reason.
     */
    private static final String STOP_REASON_ROUTER_NOT_FOUND = "FestivalMemories_RouterNotFound";
    private static final String STOP_REASON_SCAN_EMPTY = "FestivalMemories_ScanEmpty";
    private static final String STOP_REASON_HIGH_PRIORITY = "FestivalMemories_HighPriority";
    private static final String STOP_REASON_NORMAL_PRIORITY = "FestivalMemories_NormalPriority";
    /**
     * Sub-reason suffixes stored in mStopSubReason and appended to a priority prefix, e.g.
     * "FestivalMemories_HighPriority" + "_NotCurrentYear".
     */
    private static final String STOP_REASON_CURRENT_IN_DATE_RANGE = "_CurrentInDateRange";
    private static final String STOP_REASON_NOT_CURRENT_YEAR = "_NotCurrentYear";

    public FestivalMemories(Context context) {
        super(context);
    }

    @Override
    public boolean prepareMemories() {
        // No precondition here; every rejection happens during scanMemories.
        return true;
    }

    @Override
    public boolean scanMemories() {
        // The search activity class is needed to build the ComponentName whose SearchableInfo
        // points at the suggestion provider, so without a registered class no festival query can
        // run.
        RouterMeta routerMeta = RouterManager.getRouterCenter().getRouter(new PostCard("router://search/search_activity"));
        if (routerMeta == null || routerMeta.getClazz() == null) {
            mStopReason = STOP_REASON_ROUTER_NOT_FOUND;
            return false;
        }
        SearchManager searchManager = (SearchManager) mContext.getSystemService(Context.SEARCH_SERVICE);
        SearchableInfo activityInfo = searchManager.getSearchableInfo(new ComponentName(mContext,
                routerMeta.getClazz()));
        // addCountryFestivals fills the selector before getDisplayFestivals reads it, so this
        // order must be kept.
        FestivalSelector festivalSelector = new FestivalSelector();
        festivalSelector.addCountryFestivals();
        List<FestivalSelector.FestivalInfo> festivalList = festivalSelector.getDisplayFestivals();
        if (festivalList == null || festivalList.isEmpty()) {
            GLog.v(TAG, "scanMemories, festivalInfo is empty!");
            mStopReason = STOP_REASON_SCAN_EMPTY;
            return false;
        }
        if (isHighPriorityMemories()) {
            boolean result = scanHighPriority(searchManager, activityInfo, festivalList);
            GLog.v(TAG, "scanMemories, scanHighPriority:" + result);
            return result;
        } else {
            boolean result = scanNormalPriority(searchManager, activityInfo, festivalList);
            GLog.v(TAG, "scanMemories, scanNormalPriority:" + result);
            return result;
        }
    }

    @Override
    public boolean createMemories() {
        // Uses the list stored by whichever scan returned true, so it is only meaningful after
        // scanMemories succeeded.
        return createMemories(mMediaItemList);
    }

    @Override
    public int getMemoriesId() {
        // The same id 4006 is also checked, together with 4007, in allowNormalPriorityCreate and
        // getMediaItemById.
        return 4006;
    }

    @Override
    public int getNameType() {
        return 404;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Scan festival memories with high priority.
     */
    private boolean scanHighPriority(SearchManager searchManager, SearchableInfo activityInfo,
                                 List<FestivalSelector.FestivalInfo> festivalList) {
        // Dates are compared as yyyyMMdd strings, so today and the week list must use this same
        // pattern as FestivalInfo's dates.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String today = sdf.format(new Date());
        ArrayList<String> last7Days = new ArrayList<>();
        // Offsets -7 through -1 give the seven days before today; today itself is excluded.
        for (int i = -7; i < 0; i++) {
            Date lastDay = MemoriesScannerHelper.getDateOfOffset(new Date(), i);
            last7Days.add(sdf.format(lastDay));
        }
        for (FestivalSelector.FestivalInfo festivalInfo : festivalList) {
            String festivalKey = null;
            // A festival qualifies only if it is not on today but shares a date with the past
            // seven days, i.e. it ended recently; every other festival is skipped.
            if (!festivalInfo.containsDate(today) && festivalInfo.hasJointDate(last7Days)) {
                festivalKey = festivalInfo.getKey();
            }
            if (TextUtils.isEmpty(festivalKey)) {
                continue;
            }
            // Ids below mMemoriesPicMin by the provider's count come back null, which turns into a
            // null id list and then no media items.
            String festivalMediaIds = getFestivalMediaIds(searchManager, activityInfo, festivalKey, mMemoriesPicMin);
            mMediaItemList = MemoriesProviderHelper.getFilteredItemList(
                    getMediaItemById(mContext, convertStringToIdList(festivalMediaIds), mMemoriesPicMin),
                    getLabelFilterIdList());
            final boolean allowHighPriorityCreate = allowHighPriorityCreate(mMediaItemList);
            GLog.d(TAG, LogAndStringHelper.buildStringWithFlag("scanHighPriority, allowNormalPriorityCreate:",
                    allowHighPriorityCreate, ",mMediaItemList size:").append(mMediaItemList.size()).toString());
            // The size must strictly exceed mMemoriesPicMin; with a minimum of 10, exactly 10
            // items still fail.
            if (allowHighPriorityCreate && mMediaItemList.size() > mMemoriesPicMin) {
                setMemoriesName(festivalKey);
                return true;
            }
            // allowHighPriorityCreate clears mStopSubReason and sets it only when it rejects, so
            // null here means the rules passed but the size was too small.
            if (mStopSubReason == null) {
                mStopSubReason = "_ScanSizeNotEnough";
            }
        }
        // The reason carries the sub-reason of the last festival that was checked.
        mStopReason = StringUtils.newLogBuilder(STOP_REASON_HIGH_PRIORITY).append(mStopSubReason).toString();
        return false;
    }

    /**
     * Scan festival memories with normal priority.
     */
    private boolean scanNormalPriority(SearchManager searchManager, SearchableInfo activityInfo,
                                 List<FestivalSelector.FestivalInfo> festivalList) {
        // Time and today's string are taken once so every festival is judged against the same
        // moment.
        final long curTime = System.currentTimeMillis();
        final Date curDate = new Date();
        final String todayString = new SimpleDateFormat("yyyyMMdd").format(curDate);
        // Unlike the high-priority scan, every display festival is queried, and the first one that
        // passes wins.
        for (FestivalSelector.FestivalInfo festivalInfo : festivalList) {
            String festivalMediaIds = getFestivalMediaIds(searchManager, activityInfo, festivalInfo.getKey(),
                    mMemoriesPicMin);
            mMediaItemList = MemoriesProviderHelper.getFilteredItemList(
                    getMediaItemById(mContext, convertStringToIdList(festivalMediaIds), mMemoriesPicMin),
                    getLabelFilterIdList());
            final boolean allowNormalPriorityCreate = allowNormalPriorityCreate(mMediaItemList, curTime,
                    festivalInfo, todayString);
            GLog.d(TAG, LogAndStringHelper.buildStringWithFlag("scanNormalPriority, allowNormalPriorityCreate:",
                    allowNormalPriorityCreate, ",mMediaItemList size:").append(mMediaItemList.size()).toString());
            if (allowNormalPriorityCreate && mMediaItemList.size() > mMemoriesPicMin) {
                setMemoriesName(festivalInfo.getKey());
                return true;
            }
            if (mStopSubReason == null) {
                mStopSubReason = "_ScanSizeNotEnough";
            }
        }
        mStopReason = StringUtils.newLogBuilder(STOP_REASON_NORMAL_PRIORITY).append(mStopSubReason).toString();
        return false;
    }

    /**
     * Retrieves festival media IDs based on the provided query criteria.
     *
     * @param searchManager The SearchManager instance.
     * @param activityInfo The SearchableInfo instance.
     * @param key The key for the festival.
     * @param minCount The minimum acceptable count of media IDs.
     * @return A string of media IDs separated by commas, or null if not found or below minCount.
     */
    private String getFestivalMediaIds(SearchManager searchManager, SearchableInfo activityInfo, String key,
            int minCount) {
        Cursor cursor = null;
        String idList = null;
        try {
            // The festival key is URI-encoded so spaces or reserved characters in it cannot break
            // the query string.
            String uriStr = SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_TIME;
            uriStr = uriStr + "?" + SearchSuggestionProviderUtil.QUERY_INPUT + "=" + Uri
                    .encode(key);
            cursor = SearchCommonUtils.getSuggestions(mContext, activityInfo, uriStr);
            // Only the first row of the suggestion cursor is read.
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(
                        cursor.getColumnIndexOrThrow(SearchSuggestionProviderUtil.SEARCH_RESULT_NAME));
                int count = cursor.getInt(
                        cursor.getColumnIndexOrThrow(SearchSuggestionProviderUtil.SEARCH_RESULT_GALLERY_COUNT));
                int type = cursor.getInt(
                        cursor.getColumnIndexOrThrow(SearchSuggestionProviderUtil.SEARCH_RESULT_TYPE));
                idList = cursor.getString(
                        cursor.getColumnIndexOrThrow(SearchSuggestionProviderUtil.SEARCH_RESULT_ID_LIST));
                GLog.v(TAG, String.format("[getFestivalMediaIds] Result = {name:'%s', count:%d, type:%d, idList:'%s'}",
                        name, count, type, idList));
                // The provider's reported count, not the length of idList, decides whether the ids
                // are dropped.
                if (count < minCount) {
                    idList = null;
                }
            }
        } catch (Exception e) {
            GLog.e(TAG, "query Exception:", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return idList;
    }

    /**
     * allow high priority festival memories create.
     */
    private boolean allowHighPriorityCreate(List<MediaItem> mediaItemList) {
        //clear last time sub stop reason
        mStopSubReason = null;
        // The date range spans the filtered items; it is the window used for the year check and
        // the duplicate check below.
        MemoriesScannerHelper.DateRange dateRange = MemoriesScannerHelper.getDateRangeOfItemList(mediaItemList);
        if (dateRange == null) {
            GLog.w(TAG, "allowHighPriorityCreate, dateRange is null!");
            mStopSubReason = "_DateRangeNull";
            return false;
        }
        final Date festivalEndDate = new Date(dateRange.mEnd);
        if (!MemoriesScannerHelper.isDateInCurrentYear(festivalEndDate)) {
            GLog.d(TAG, "allowHighPriorityCreate, items is not in current year!");
            mStopSubReason = STOP_REASON_NOT_CURRENT_YEAR;
            return false;
        }
        // Only this class's own id is checked here, while the normal-priority path also checks
        // 4007.
        if (MemoriesProviderHelper.hasMemoriesCreatedInDateRange(dateRange, getMemoriesId())) {
            GLog.d(TAG, "allowHighPriorityCreate, memories has created in date range:" + dateRange);
            mStopSubReason = "_CreatedInDateRange";
            return false;
        }
        return true;
    }

    /**
     * allow normal priority festival memories create.
     */
    private boolean allowNormalPriorityCreate(List<MediaItem> mediaItemList, long curTime,
            FestivalSelector.FestivalInfo festivalInfo, String todayString) {
        //clear last time sub stop reason
        mStopSubReason = null;
        MemoriesScannerHelper.DateRange dateRange = MemoriesScannerHelper.getDateRangeOfItemList(mediaItemList);
        if (dateRange == null) {
            GLog.w(TAG, "allowNormalPriorityCreate, dateRange is null!");
            mStopSubReason = "_DateRangeNull";
            return false;
        }


        // The day count from the last item to now must be positive, so a list reaching up to the
        // current day is rejected.
        long offset = MemoriesScannerHelper.getDaysBetweenTwoDates(dateRange.mEnd, curTime);
        //the items must end before today
        if (offset <= 0) {
            GLog.d(TAG, "allowNormalPriorityCreate, festival memories is not before today!");
            mStopSubReason = "_NotBeforeToday";
            return false;
        }

        // Memories with either id in this range count as duplicates.
        ArrayList<Integer> idList = new ArrayList<>();
        idList.add(4006);
        idList.add(4007);
        if (MemoriesProviderHelper.hasMemoriesCreatedInDateRange(dateRange, idList)) {
            GLog.d(TAG, "allowNormalPriorityCreate, memories has created in date range:" + dateRange);
            mStopSubReason = "_CreatedInDateRange";
            return false;
        }
        final Date festivalEndDate = new Date(dateRange.mEnd);
        // A festival happening today is rejected when its items are from this year; items from an
        // earlier year for the same festival still pass.
        if (MemoriesScannerHelper.isDateInCurrentYear(festivalEndDate)
                && festivalInfo.containsDate(todayString)) {
            GLog.d(TAG, "allowNormalPriorityCreate, current time is in festival date range!");
            mStopSubReason = STOP_REASON_CURRENT_IN_DATE_RANGE;
            return false;
        }
        return true;
    }

    /**
     * Convert media items ID string to integer ArrayList.
     */
    private ArrayList<Integer> convertStringToIdList(String idString) {
        // A null or empty string gives null, which getMediaItemById treats as no items.
        if (TextUtils.isEmpty(idString)) {
            return null;
        }
        ArrayList<Integer> idList = new ArrayList<>();
        String[] strList = idString.split(ID_LIST_SEPARATOR);
        for (String str : strList) {
            // A non-numeric piece makes Integer.valueOf throw NumberFormatException, which is not
            // caught here and reaches the scan.
            idList.add(Integer.valueOf(str));
        }
        return idList;
    }

    /**
     * Scan media items with the specified ID list.
     */
    private ArrayList<MediaItem> getMediaItemById(Context context, ArrayList<Integer> idList,
                                                  int minCount) {
        Cursor cursor = null;
        // Without ids the query would end in an empty IN list, so null is returned first.
        if (idList == null || idList.size() == 0) {
            return null;
        }
        ArrayList<MediaItem> mediaItemList = new ArrayList<>();
        try {
            StringBuilder where = new StringBuilder();
            where.append(MemoriesProviderHelper.getWhereClauseOfMemoriesScanFolders(context));
            where.append(" AND ");
            where.append(MemoriesProviderHelper.getWhereClauseOfMimeTypes(context));
            where.append(" AND media_id IN (");
            // Each id is followed by a comma and the last comma is then swapped for a closing
            // parenthesis; ids 5 and 9 give "media_id IN (5,9)".
            for (Integer id : idList) {
                where.append(id.intValue());
                where.append(",");
            }
            where.replace(where.length() - 1, where.length(), ")");

            // Rows come newest first by datetaken, which the year grouping below depends on.
            cursor = (Cursor) new QueryReq.Builder().
                    setDaoType(0).
                    setTableType(0).
                    setProjection(LocalMediaItem.getProjection()).
                    setWhere(where.toString()).setOrderBy("datetaken DESC").
                    setConvert(new CursorConvert()).
                    build().exec();
            // Fewer rows than minCount means null, so callers get no items instead of a short
            // list.
            if (cursor != null && cursor.getCount() >= minCount) {
                int dateTakenColIndex = cursor.getColumnIndex("datetaken");
                final Calendar calendar = Calendar.getInstance();
                int preYear = -1;
                ArrayList<Integer> festivalIdList = new ArrayList<>();
                festivalIdList.add(4006);
                festivalIdList.add(4007);
                // Items are gathered one calendar year at a time, starting with the newest year.
                while (cursor.moveToNext()) {
                    calendar.setTimeInMillis(cursor.getLong(dateTakenColIndex));
                    if (preYear < 0) {
                        preYear = calendar.get(Calendar.YEAR);
                    }
                    int curYear = calendar.get(Calendar.YEAR);
                    // Column 0 of the projection is read as the media id that names the item's
                    // path.
                    int id = cursor.getInt(0);
                    MediaItem item = LocalMediaItem.loadOrUpdateItem(LocalImage.ITEM_PATH.getChild(id), cursor);
                    // At a year boundary the high-priority scan keeps only the newest year; the
                    // normal scan keeps the current group if it exceeds minCount and has no 4006
                    // or 4007 memory in its range, and otherwise discards it and starts collecting
                    // the next year.
                    if (preYear != curYear) {
                        if (isHighPriorityMemories()) {
                            break;
                        }
                        if (mediaItemList.size() > minCount) {
                            MemoriesScannerHelper.DateRange dateRange = MemoriesScannerHelper.getDateRangeOfItemList(
                                    mediaItemList);
                            if (!MemoriesProviderHelper.hasMemoriesCreatedInDateRange(dateRange, festivalIdList)) {
                                break;
                            }
                            GLog.d(TAG, "getMediaItemById, memories has created in date range:" + dateRange);
                        }
                        mediaItemList.clear();
                        preYear = curYear;
                    }
                    // The item that opened the new year becomes the first item of the new group.
                    mediaItemList.add(item);
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            // On an exception the list gathered so far is returned, not null.
            GLog.w(TAG, "getMediaItemById, exception:" + e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        // The last group is returned whatever its size; the scans apply the size and creation
        // checks.
        return mediaItemList;
    }

    @SuppressWarnings("unused")
    private ArrayList<String> getRecommendFestivals(SearchManager searchManager, SearchableInfo activityInfo,
            boolean force) {
        // Queries the festival-recommendation URI with the force flag and collects the COLUMNNAME
        // value of every row; any Throwable is logged and the list built so far is returned.
        ArrayList<String> suggestedFestivals = new ArrayList<>();
        String uri = SearchSuggestionProviderUtil.QUERY_RECOMMEND_FESTIVAL;
        uri = uri + "?" + SearchSuggestionProviderUtil.QUERY_FORCE + "=" + force;
        Cursor cursor = null;
        try {
            cursor = SearchCommonUtils.getSuggestions(mContext, activityInfo, uri);
            if (cursor != null && cursor.getCount() > 0) {
                int columnNameIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMNNAME);
                while (cursor.moveToNext()) {
                    String name = cursor.getString(columnNameIndex);
                    suggestedFestivals.add(name);
                }
            }
        } catch (Throwable t) {
            GLog.e(TAG, "-getRecommendFestivalFromDB, Throwable is " + t);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return suggestedFestivals;
    }
}
