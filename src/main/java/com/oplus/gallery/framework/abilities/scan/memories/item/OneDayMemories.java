/*
 * Picks one past day on which the user took enough photos at their permanent place and turns that
 * day's photos into a memory. prepareMemories must run first: it stops if a memory of this group
 * was made this week or permission is unavailable, refreshes the permanent place over Wi-Fi when
 * needed, and stores it in mPermanent. scanMemories then maps each local GPS key to an address and
 * walks the media newest first. It skips today and days already covered by certain memory types,
 * and keeps the first day whose permanent-place items exceed mMemoriesPicMin. The result goes into
 * mMediaItemList, which createMemories consumes, and each early exit records a reason in
 * mStopReason.
 */
package com.oplus.gallery.framework.abilities.scan.memories.item;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.oplus.aiunit.vision.MiscUtils2;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.basebiz.permission.helper.PermissionHelper;
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage;
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.location.utils.GeoDBHelper;
import com.oplus.gallery.business_lib.model.data.location.utils.LocationHelper;
import com.oplus.gallery.business_lib.model.data.memories.userprofile.UserProfileSettings;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesProviderHelper;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesScannerHelper;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.scan.R;
import com.oplus.gallery.framework.abilities.scan.memories.Memories;
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * OneDayMemories: used to create memories from the items of a single day taken at the permanent place.
 */
public class OneDayMemories extends Memories {
    private static final String TAG = "OneDayMemories";
    private static final boolean DEBUG = false;

    /**
     * Each constant names one cause for ending prepareMemories or scanMemories early; the matching
     * step stores it in mStopReason before returning false.
     */
    private static final String STOP_REASON_CREATED_THIS_WEEK = "OneDayMemories_CreatedThisWeek";
    private static final String STOP_REASON_PERMISSION_UNAVAILABLE = "OneDayMemories_PermissionUnavailable";
    private static final String STOP_REASON_WIFI_DISCONNECTED = "OneDayMemories_WifiDisconnected";
    private static final String STOP_REASON_UPDATE_PERMANENT_FAILED = "OneDayMemories_UpdatePermanentFailed";
    private static final String STOP_REASON_PERMANENT_EMPTY = "OneDayMemories_PermanentEmpty";
    private static final String STOP_REASON_ROUTER_NOT_FOUND = "OneDayMemories_RouterNotFound";
    private static final String STOP_REASON_SCAN_SIZE_NOT_ENOUGH = "OneDayMemories_ScanSizeNotEnough";

    /**
     * One Day Memories constructor.
     *
     * @param context context
     */
    public OneDayMemories(Context context) {
        super(context);
    }

    @Override
    public int getNameType() {
        return 107;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public int getMemoriesId() {
        // The same id 1007 heads the type list in getOneDayMediaItems, so days already covered by
        // a memory of this kind are not picked again.
        return 1007;
    }

    @Override
    public boolean createMemories() {
        // Relies on mMediaItemList having been filled by a successful scanMemories; calling it
        // earlier passes whatever list the field holds.
        return createMemories(mMediaItemList);
    }

    @Override
    public boolean prepareMemories() {
        boolean isNeedUpdatePermanent;
        // The checks run in a fixed order and the first one that fails decides the stop reason, so
        // the cheap weekly and permission checks come before any network work.
        if (MemoriesProviderHelper.hasMemoriesCreatedInThisWeek(
                getMemoriesGroupType())) {
            GLog.v(TAG, "prepareMemories, optimal date memories has created in this week!");
            mStopReason = STOP_REASON_CREATED_THIS_WEEK;
            return false;
        }
        if (PermissionHelper.isPermissionUnavailable()) {
            GLog.d(TAG, "prepareMemories, permission unavailable.");
            mStopReason = STOP_REASON_PERMISSION_UNAVAILABLE;
            return false;
        }
        //try update permanent info if needed
        isNeedUpdatePermanent = UserProfileSettings.needUpdatePermanentInfo(mContext, false);
        // When an update is due but Wi-Fi is not validated, preparation stops instead of going on
        // with the old permanent place.
        if (isNeedUpdatePermanent) {
            if (NetworkMonitor.isWifiValidated()) {
                boolean result = UserProfileSettings.updatePermanent(mContext);
                if (!result) {
                    GLog.d(TAG, "prepareMemories, updatePermanent failed.");
                    mStopReason = STOP_REASON_UPDATE_PERMANENT_FAILED;
                    return false;
                }
            } else {
                GLog.d(TAG, "prepareMemories, wifi is not connected.");
                mStopReason = STOP_REASON_WIFI_DISCONNECTED;
                return false;
            }
        }
        // Reads the permanent place only after any update, so isPermanent compares against the
        // refreshed value during scanning.
        mPermanent = UserProfileSettings.getPermanent(mContext);
        if (mPermanent == null || mPermanent.isEmpty()) {
            GLog.e(TAG, "prepareMemories, There is no permanent place.");
            mStopReason = STOP_REASON_PERMANENT_EMPTY;
            return false;
        }
        return true;
    }

    @Override
    public boolean scanMemories() {
        // Maps each GPS key found in the local media table to its address array; a null or empty
        // map means no photo can be placed.
        Map<Long, String[]> searchRoute = getSearchRoute(mContext);
        if (searchRoute == null || searchRoute.isEmpty()) {
            GLog.d(TAG, "scanMemories, not found search route.");
            mStopReason = STOP_REASON_ROUTER_NOT_FOUND;
            return false;
        }
        List<MediaItem> mediaItemList = getOneDayMediaItems(searchRoute, mMemoriesPicMin);
        mMediaItemList = MemoriesProviderHelper.getFilteredItemList(mediaItemList, getLabelFilterIdList());
        GLog.v(TAG, LogTextBuilderUtils.newLogBuilder("scanMemories, filteredItemList size:")
                .append(mMediaItemList.size()).toString());
        // Needs strictly more items than the minimum: with mMemoriesPicMin at 10, exactly 10
        // filtered items still stops with SCAN_SIZE_NOT_ENOUGH.
        if (mMediaItemList.size() <= mMemoriesPicMin) {
            mStopReason = STOP_REASON_SCAN_SIZE_NOT_ENOUGH;
            return false;
        }
        // Items come from a query sorted by date taken, newest first, so index 0 is the latest
        // photo of the chosen day and gives the memory its month-day name.
        long timeInMillis = mMediaItemList.get(0).getDateTakenInMs();
        setMemoriesName(TimeUtils.getMDDate(mContext, new Date(timeInMillis)));
        return true;
    }

    /**
     * Returns the items of the newest past day with more than picMin permanent-place photos. It
     * may also return a shorter list, either when the rows run out or an exception stops the scan,
     * so callers must check the size again.
     */
    private List<MediaItem> getOneDayMediaItems(Map<Long, String[]> searchRoute, int picMin) {
        ArrayList<MediaItem> mediaItemArrayList = new ArrayList<>();
        Cursor cursor = null;

        // Holds the day range of the last date found to have a memory; later rows of that same day
        // fall inside it and skip the database lookup.
        MemoriesScannerHelper.DateRange dateRangeUnits = new MemoriesScannerHelper.DateRange();
        ArrayList<Integer> memoryTypeList = new ArrayList<>();
        // Memory types whose existing entries make a day ineligible; hasMemoriesCreated matches
        // any of them against each row's date.
        memoryTypeList.add(1007);
        memoryTypeList.add(4005);
        memoryTypeList.add(4004);
        memoryTypeList.add(4006);
        memoryTypeList.add(4007);
        memoryTypeList.add(4001);
        try {
            String whereCause = MemoriesProviderHelper.getOptimalScanWhereClause(mContext);
            // Rows come back by date taken, newest first, so all photos of one day arrive together
            // and days are visited from most recent backwards.
            cursor = (Cursor) new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(LocalMediaItem.getProjection())
                    .setWhere(whereCause)
                    .setOrderBy("datetaken DESC")
                    .setConvert(new CursorConvert())
                    .build()
                    .exec();
            // With fewer rows than picMin no day can qualify, so the empty list is returned at
            // once.
            if (cursor == null || cursor.getCount() < picMin) {
                GLog.w(TAG, "getOneDayMediaItems, cursor is null.");
                return mediaItemArrayList;
            }

            Calendar calendar = Calendar.getInstance();
            long nowTime = calendar.getTimeInMillis();
            int cursorIndex = cursor.getColumnIndex("_id");
            int dateTakenColumnIndex = cursor.getColumnIndex("datetaken");
            int latitudeColumnIndex = cursor.getColumnIndex("latitude");
            int longitudeColumnIndex = cursor.getColumnIndex("longitude");
            String[] address;
            long currentDayStart = 0;
            long dayStartTime;
            while (cursor.moveToNext()) {
                long dateTime = cursor.getLong(dateTakenColumnIndex);
                // skip items taken today
                if ((MemoriesScannerHelper.getDaysBetweenTwoDates(dateTime, nowTime) <= 0)) {
                    continue;
                }
                // skip items inside the day range of an existing memory
                if (!(dateTime < dateRangeUnits.mStart || dateTime > dateRangeUnits.mEnd)) {
                    continue;
                }
                // check if memories created
                if (hasMemoriesCreated(mContext, dateTime, memoryTypeList)) {
                    // Caches the whole day of this date so the range check above skips its
                    // remaining rows.
                    dateRangeUnits = MemoriesScannerHelper.getOneDayRangeByTime(dateTime);
                    continue;
                }

                int id = cursor.getInt(cursorIndex);
                double latitude = cursor.getDouble(latitudeColumnIndex);
                double longitude = cursor.getDouble(longitudeColumnIndex);
                // Coordinates are rounded the same way for every row by getKey; rows with no
                // address in the route are dropped.
                address = searchRoute.get(getKey(latitude, longitude));
                // The address array is read by position: 1 is country, 2 is province, 3 is city,
                // so fewer than four entries cannot be matched.
                if (address == null || address.length < 4) {
                    continue;
                }
                String country = address[1];
                String city = address[3];
                if (TextUtils.isEmpty(country) || TextUtils.isEmpty(city)) {
                    GLog.d(TAG, "getOneDayMediaItems, empty country or city.");
                    continue;
                }
                calendar.setTimeInMillis(dateTime);
                // A value of 0 means no day has been chosen yet; the first row that reaches this
                // point fixes the current day.
                if (currentDayStart <= 0) {
                    currentDayStart = getDayStartTime(calendar);
                }
                // getDayStartTime moves the shared calendar to midnight, which is harmless because
                // the next row resets it with setTimeInMillis.
                dayStartTime = getDayStartTime(calendar);
                // if the current day does not go to permanent place, then continue
                if (isPermanent(address, mPermanent)) {
                    LocalMediaItem item = LocalMediaItem.loadOrUpdateItem(
                            LocalImage.ITEM_PATH.getChild(id), cursor);
                    // On a day change the previous day wins if it collected more than picMin
                    // items; otherwise it is dropped. Example with picMin 5: day A gives 4 items
                    // and is cleared, day B gives 7, and the first item of day C breaks out with
                    // B's 7 items.
                    if (currentDayStart != dayStartTime) {
                        if (mediaItemArrayList.size() > picMin) {
                            break;
                        } else {
                            mediaItemArrayList.clear();
                            currentDayStart = dayStartTime;
                        }
                    }
                    mediaItemArrayList.add(item);
                }
            }
        } catch (Exception e) {
            // Any failure is only logged, and the items gathered so far are still returned.
            GLog.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return mediaItemArrayList;
    }

    /**
     * Removes the last character when the city ends with the scan_memory_city string, giving a
     * second form to compare with the stored permanent city; empty input or a failure returns the
     * name unchanged.
     */
    private String getRealCityName(String city) {
        if (TextUtils.isEmpty(city)) {
            return city;
        }
        try {
            if (city.endsWith(ContextGetter.context.getString(R.string.scan_memory_city))) {
                return city.substring(0, city.length() - 1);
            } else {
                return city;
            }
        } catch (Exception e) {
            MiscUtils2.logExceptionWithPrefix("getRealCityName, e=", e, TAG);
            return city;
        }
    }

    /**
     * Same as getRealCityName, but for a province and the scan_memory_province string.
     */
    private String getRealProvinceName(String province) {
        if (TextUtils.isEmpty(province)) {
            return province;
        }
        try {
            String endWith = ContextGetter.context.getResources().
                    getString(R.string.scan_memory_province);
            if (province.endsWith(endWith)) {
                return province.substring(0, province.length() - 1);
            } else {
                return province;
            }
        } catch (Exception e) {
            MiscUtils2.logExceptionWithPrefix("getRealProvinceName, e=", e, TAG);
            return province;
        }
    }

    /**
     * Matches in steps: the country must be equal. An empty permanent city then accepts the whole
     * country. Otherwise the city must match as given or with its suffix removed. The province is
     * compared, again raw or stripped, only when both sides have one.
     */
    private boolean isPermanent(String[] address, UserProfileSettings.Permanent permanent) {
        if (!permanent.mCountry.equals(address[1])) {
            return false;
        }
        String city = address[3];
        if (TextUtils.isEmpty(permanent.mCity)) {
            return true;
        }

        boolean isCityMatch = permanent.mCity.equals(city) || permanent.mCity.equals(getRealCityName(city));
        if (isCityMatch) {
            String province = address[2];
            if (TextUtils.isEmpty(permanent.mProvince) || TextUtils.isEmpty(province)) {
                return true;
            }
            return permanent.mProvince.equals(province) || permanent.mProvince.equals(getRealProvinceName(province));
        }
        return false;
    }

    /**
     * Sets the given calendar to midnight of its day in the calendar's time zone and returns that
     * instant; the calendar is changed in place.
     */
    private long getDayStartTime(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * The int casts cut each coordinate to six decimals toward zero, e.g. 31.2345678 becomes
     * 31234567 and then 31.234567, before LocationHelper.makeKey builds the lookup key.
     */
    private long getKey(double latitude, double longitude) {
        int latitudeMicro = (int) (latitude * 1E6);
        int longitudeMicro = (int) (longitude * 1E6);
        return LocationHelper.makeKey((double) latitudeMicro / 1E6, (double) longitudeMicro / 1E6);
    }

    /**
     * Creates a new GeoDBHelper on each call and returns its full key-to-address map.
     */
    private Map<Long, String[]> getAllAddress(Context context) {
        GeoDBHelper geoDBHelper = new GeoDBHelper(context);
        return geoDBHelper.getAllAddress();
    }

    /**
     * Builds the route from the gps_key of every row in the local media table. A key missing from
     * the address map is stored with a null value, which getOneDayMediaItems later drops. The
     * result is null when there are no rows, no addresses, or an exception.
     */
    private Map<Long, String[]> getSearchRoute(Context context) {
        Map<Long, String[]> route = null;
        Cursor cursor = null;
        try {
            GeoDBHelper geoDBHelper = new GeoDBHelper(context);
            cursor = geoDBHelper.queryLocalMediaTable(null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                Map<Long, String[]> allAddress = getAllAddress(context);
                if (allAddress != null && !allAddress.isEmpty()) {
                    route = new HashMap<>();

                    int locationKeyIndex = cursor.getColumnIndex("gps_key");
                    while (cursor.moveToNext()) {
                        String[] address = allAddress.get(cursor.getLong(locationKeyIndex));
                        route.put(cursor.getLong(locationKeyIndex), address);
                    }
                    GLog.d(TAG, "getSearchRoute, size=" + route.size());
                } else {
                    GLog.w(TAG, "getSearchRoute, not found location.");
                    return route;
                }
            } else {
                GLog.w(TAG, "getSearchRoute, not found geo id.");
            }
        } catch (Exception e) {
            route = null;
            GLog.w(TAG, "getSearchRoute, e=" + e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return route;
    }

    /**
     * Checks whether any memory of the listed types spans dateTime, using a filter such as type IN
     * (1007,4005) AND start_time <= t AND end_time >= t on the memories table. An empty or null
     * list returns false without querying.
     */
    private boolean hasMemoriesCreated(Context context, long dateTime, List<Integer> memoriesIdList) {
        if (memoriesIdList == null || memoriesIdList.isEmpty()) {
            return false;
        }

        // a failed query is treated as an existing memory
        boolean hasRow = true;
        Cursor cursor = null;
        try {
            String[] projection = {"type"};
            StringBuilder builder = new StringBuilder();
            builder.append("type").append(" IN (");
            for (Integer id : memoriesIdList) {
                builder.append(id).append(",");
            }
            // Removes the trailing comma left by the loop; the list is known to be non-empty here.
            builder.deleteCharAt(builder.length() - 1);
            builder.append(") AND ").append("start_time").append(" <= ").append(dateTime)
                    .append(" AND ").append("end_time").append(" >= ")
                    .append(dateTime);
            QueryReq query = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(3)
                    .setProjection(projection)
                    .setWhere(builder.toString())
                    .setConvert(new CursorConvert())
                    .build();
            cursor = (Cursor) DataAccess.getAccess().query(query);
            if (cursor == null || cursor.getCount() == 0) {
                hasRow = false;
            }
        } catch (Exception e) {
            GLog.w(TAG, "hasMemoriesCreated exception:" + e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return hasRow;
    }

    /**
     * Permanent place loaded by prepareMemories and read by isPermanent; scanning needs it to be
     * set first.
     */
    private UserProfileSettings.Permanent mPermanent;
}
