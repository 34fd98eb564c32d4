/*
 * Builds travel memories from the camera library. It walks geotagged photos from newest to oldest,
 * groups them into runs taken in one city away from the user's permanent place, and stores at most
 * one new travel record per scan. prepareMemories must succeed first, because it loads the
 * permanent place into mPermanent, which getCameraTravels and createMemories both read.
 * scanMemories then maps location keys to addresses, splits the photos into candidate travels,
 * reads the travel records already stored under type 2001, and hands both to processTravel.
 * processTravel skips candidates that an existing record falls within and inserts the first one
 * that survives filtering.
 */
package com.oplus.gallery.framework.abilities.scan.memories.item;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.aiunit.vision.VisionQueryHelper;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.gallery.basebiz.permission.helper.PermissionHelper;
import com.oplus.gallery.business_lib.model.config.allowlist.GeoConfig;
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage;
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.location.utils.GeoDBHelper;
import com.oplus.gallery.business_lib.model.data.location.utils.LocationHelper;
import com.oplus.gallery.business_lib.model.data.memories.userprofile.UserProfileSettings;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesNameRules;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesProviderHelper;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesScannerHelper;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.req.InsertReq;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.framework.abilities.scan.R;
import com.oplus.gallery.framework.abilities.scan.manager.GalleryScanMonitor;
import com.oplus.gallery.framework.abilities.scan.memories.Memories;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Memories subclass that does all its work in scanMemories; a failure leaves a code in
 * mStopReason and returns false instead of throwing.
 */
public class TravelMemories extends Memories {

    private static final String TAG = "TravelMemories";
    private static final boolean DEBUG = false;

    /**
     * Each of these codes is written to mStopReason by the step that ends the run, so the last
     * failing step decides which reason is reported.
     */
    private static final String STOP_REASON_PERMISSION_UNAVAILABLE = "TravelMemories_PermissionUnavailable";
    private static final String STOP_REASON_WIFI_DISCONNECTED = "TravelMemories_WifiDisconnected";
    private static final String STOP_REASON_UPDATE_PERMANENT_FAILED = "TravelMemories_UpdatePermanentFailed";
    private static final String STOP_REASON_TRAVEL_LIST_EMPTY = "TravelMemories_TravelListEmpty";
    private static final String STOP_REASON_CAMERA_TRAVELS_EMPTY = "TravelMemories_CameraTravelsEmpty";
    private static final String STOP_REASON_PERMANENT_EMPTY = "TravelMemories_PermanentEmpty";
    private static final String STOP_REASON_NOT_READY_CONTINUE = "TravelMemories_NotReadyContinue";
    private static final String STOP_REASON_ROUTER_NOT_FOUND = "TravelMemories_RouterNotFound";
    private static final String STOP_REASON_UPDATE_TRAVEL_FAILED = "TravelMemories_UpdateTravelFailed";
    private static final String STOP_REASON_PROCESS_TRAVEL_FAILED = "TravelMemories_ProcessTravelFailed";
    private static final String STOP_REASON_SCAN_SIZE_NOT_ENOUGH = "TravelMemories_ScanSizeNotEnough";
    private static final String STOP_REASON_IS_ON_TOP = "TravelMemories_IsOnTop";
    private static final String STOP_REASON_CREATE_FAILED = "TravelMemories_CreateFailed";

    /**
     * Random title style for this instance; -1 means it has not been chosen yet (see getNameType).
     */
    private int mNameType = -1;
    /**
     * Current permanent place, set by prepareMemories; used for the 14-day end check and to mark a
     * travel as foreign.
     */
    private UserProfileSettings.Permanent mPermanent;
    /**
     * Past permanent places, each with its own time period; loaded in scanMemories, and loaded
     * lazily in getPermanentByDatetaken if it is still null.
     */
    private List<UserProfileSettings.Permanent> mPermanentList;

    public TravelMemories(Context context) {
        super(context);
    }

    @Override
    public int getMemoriesId() {
        // The same value is used as the type column when travel records are inserted and when they
        // are queried in getExistTravels.
        return 2001;
    }

    @Override
    public boolean prepareMemories() {
        // Checks run in order: permission, then the permanent refresh, then loading the permanent
        // place; the first failure sets its stop reason and returns false.
        if (PermissionHelper.isPermissionUnavailable()) {
            GLog.d(TAG, "prepareMemories, permission unavailable.");
            mStopReason = STOP_REASON_PERMISSION_UNAVAILABLE;
            return false;
        }

        // When a refresh is due it needs a validated Wi-Fi network; without one, or if the update
        // fails, preparation stops here.
        if (UserProfileSettings.needUpdatePermanentInfo(mContext, false)) {
            if (!NetworkMonitor.isWifiValidated()) {
                GLog.d(TAG, "prepareMemories, wifi is not connected.");
                mStopReason = STOP_REASON_WIFI_DISCONNECTED;
                return false;
            }
            if (!UserProfileSettings.updatePermanent(mContext)) {
                GLog.d(TAG, "prepareMemories, updatePermanent failed.");
                mStopReason = STOP_REASON_UPDATE_PERMANENT_FAILED;
                return false;
            }
        }

        // An empty permanent place ends preparation, since every later step measures travel
        // against it.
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
        // Without any mapping from location key to address, no photo can be placed, so the scan
        // stops early.
        Map<Long, String[]> searchRoute = getSearchRoute(mContext);
        if (null == searchRoute || searchRoute.isEmpty()) {
            GLog.d(TAG, "scanMemories, not found search route.");
            mStopReason = STOP_REASON_ROUTER_NOT_FOUND;
            return false;
        }

        // Candidate travels come back newest first, because the photos are read in descending
        // datetaken order.
        List<AnimationState> cameraTravels = getCameraTravels(mContext, searchRoute);
        if (null == cameraTravels || cameraTravels.isEmpty()) {
            GLog.d(TAG, "scanMemories, not found camera travel.");
            mStopReason = STOP_REASON_CAMERA_TRAVELS_EMPTY;
            return false;
        }

        // Existing travel records are refreshed before they are compared; the locale and GeoConfig
        // version are recorded only after a successful refresh.
        if (MemoriesScannerHelper.needRefreshExistTravel(mContext)) {
            if (!MemoriesScannerHelper.refreshExistTravel(mContext)) {
                GLog.d(TAG, "scanMemories, update travel failed.");
                mStopReason = STOP_REASON_UPDATE_TRAVEL_FAILED;
                return false;
            }
            UserProfileSettings.setLastTravelLocale(mContext);
            // update the version of GeoConfig
            UserProfileSettings.setLastAreaListConfigVersion(mContext, GeoConfig.INSTANCE.getCurrentVersion());
        }

        // Loaded here so that getPermanentByDatetaken matches photos against the current history
        // list.
        mPermanentList = UserProfileSettings.getPermanentHistoryList(mContext);

        // May be null when the query fails; processTravel treats null and empty the same way.
        Map<String, List<AnimationState>> exists = getExistTravels(mContext);
        return processTravel(cameraTravels, exists);
    }

    @Override
    public int getNameType() {
        // Chosen once and cached, so the title and the name_type column written by one insert
        // agree.
        if (mNameType < 0) {
            mNameType = MemoriesNameRules.getTravelRandomNameType();
        }
        return mNameType;
    }

    @Override
    public boolean createMemories() {
        // Nothing is left to do here, because scanMemories already inserts the memory through
        // processTravel.
        return true;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Builds a map from each gps_key in the local media geo table to its address array. Keys with
     * no known address map to null, and getCameraTravels skips those. Returns null when the table
     * is empty, when no addresses exist or when the query throws. The cursor is closed in finally
     * on every path.
     */
    private Map<Long, String[]> getSearchRoute(Context context) {
        Cursor cursor = null;
        try {
            cursor = new GeoDBHelper(context).queryLocalMediaTable(null, null, null, null);
            if (null == cursor || cursor.getCount() <= 0) {
                GLog.w(TAG, "getSearchRoute, not found geo id.");
                return null;
            }
            Map<Long, String[]> allAddress = getAllAddress(context);
            if (null != allAddress && !allAddress.isEmpty()) {
                Map<Long, String[]> search = new HashMap<>();
                int geoPosition = cursor.getColumnIndex("gps_key");
                while (cursor.moveToNext()) {
                    // A key with no entry in allAddress is stored with a null value rather than
                    // left out.
                    String[] strings = allAddress.get(cursor.getLong(geoPosition));
                    search.put(cursor.getLong(geoPosition), strings);
                }
                GLog.d(TAG, "getSearchRoute, size=" + search.size());
                return search;
            }
            GLog.w(TAG, "getSearchRoute, not found location.");
        } catch (Exception e) {
            GLog.w(TAG, "getSearchRoute, e=" + e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return null;
    }

    private Map<Long, String[]> getAllAddress(Context context) {
        GeoDBHelper geoDBHelper = new GeoDBHelper(context);
        return geoDBHelper.getAllAddress();
    }

    /**
     * Walks camera photos from newest to oldest and cuts them into runs that share a city. A run
     * closes when a photo is at the permanent place that applied when it was taken, or when a
     * photo falls outside that place's period. A run becomes a travel only if it holds more than
     * mMemoriesPicMin photos and, when it would be the first travel found, isTravelOver accepts
     * it. Returns null if the query gives no cursor or throws.
     */
    private List<AnimationState> getCameraTravels(Context context, Map<Long, String[]> searchRoutes) {
        String scanWhereClause = MemoriesProviderHelper.getOptimalScanWhereClause(context);
        Cursor cursor = (Cursor) VisionUtils.execQuery(VisionQueryHelper.createQueryBuilder(0, 0)
                .setProjection(LocalMediaItem.getProjection())
                .setWhere(scanWhereClause)
                .setOrderBy("datetaken DESC"));
        if (cursor == null) {
            GLog.w(TAG, "getCameraTravels, cursor is null.");
            return null;
        }
        try {

            // State of the open run: tmpTravel holds its photos, tmpKey is the location key of the
            // photo that started it (-1 means no run), tmpEndTime is its newest photo time and
            // tmpStartTime its oldest so far.
            List<AnimationState> cameraTravels = new ArrayList<>();
            List<MediaItem> tmpTravel = null;
            long tmpKey = -1;
            String tmpCountry = null;
            String tmpCity = null;
            double tmpLatitude = 0;
            double tmpLongitude = 0;
            long tmpStartTime = -1;
            long tmpEndTime = -1;

            // Permanent place looked up by the date of the first usable photo after a reset; null
            // makes the next usable photo look it up again.
            UserProfileSettings.Permanent curPermanent = null;

            // Find the first permanent place within 14 days as the end of this tour
            LocalImage firstImageInLastTime = null;

            while (cursor.moveToNext()) {

                // Column 0 is read as the item id used to build the LocalImage path.
                int id = cursor.getInt(0);
                LocalImage currentImage = (LocalImage) LocalMediaItem.loadOrUpdateItem(
                        LocalImage.ITEM_PATH.getChild(id), cursor);
                // Coordinates are reduced to the same key form as the geo table so that the route
                // map can be searched.
                double[] tmpLatLong = new double[2];
                currentImage.getLatLong(tmpLatLong);
                long tmpCurKey = getKey(tmpLatLong[0], tmpLatLong[1]);

                String[] address = searchRoutes.get(tmpCurKey);
                // Photos with no address, or with an address of fewer than four parts, are
                // skipped; index 1 holds the country, 2 the province and 3 the city.
                if (null == address || address.length < 4) {
                    continue;
                }

                // Determine country code validity
                if (TextUtils.isEmpty(address[1])) {
                    GLog.d(TAG, "getCameraTravels, empty country.");
                    continue;
                }

                // Determine city code validity
                String curCity = address[3];
                if (TextUtils.isEmpty(curCity)) {
                    GLog.d(TAG, "getCameraTravels, empty city.");
                    continue;
                }

                // 1209600000 ms is 14 days
                if (firstImageInLastTime == null && currentImage.getDateTakenInMs()
                        > (System.currentTimeMillis() - 1209600000L)) {
                    // Because photos arrive newest first, this keeps the newest photo from the
                    // last 14 days taken at the current permanent place; isTravelOver treats it as
                    // the point where the latest trip ended.
                    if (isPermanent(address, mPermanent)) {
                        firstImageInLastTime = currentImage;
                    }
                }
                // Looked up once per run from this photo's date: the history entry whose period
                // contains it, otherwise the current permanent place.
                if (curPermanent == null) {
                    curPermanent = getPermanentByDatetaken(currentImage.getDateTakenInMs());
                    GLog.d(TAG, "getCameraTravels, curPermanent = " + (curPermanent == null ? null : curPermanent.toString()));
                }

                if (curPermanent != null) {
                    boolean isCurrent = isPermanent(address, curPermanent);
                    boolean isInPermanent = UserProfileSettings.isTimeInPermanent(currentImage.getDateTakenInMs(), curPermanent);
                    // A photo at that permanent place, or one taken outside its period, ends the
                    // open run. Example: with mMemoriesPicMin at 5, a 6-photo run is kept if a
                    // travel was already found or isTravelOver accepts it, while a 5-photo run is
                    // dropped.
                    if (isCurrent || !isInPermanent) {
                        if (tmpTravel != null && !tmpTravel.isEmpty()) {
                            if (tmpTravel.size() > mMemoriesPicMin && (!cameraTravels.isEmpty()
                                    || isTravelOver(tmpTravel, firstImageInLastTime))) {
                                TravelItem travelItem = new TravelItem(false, tmpCountry, tmpCity,
                                        tmpStartTime, tmpEndTime, tmpLatitude, tmpLongitude);
                                AnimationState animationState = new AnimationState(travelItem, tmpTravel);
                                cameraTravels.add(animationState);
                            }
                            tmpTravel = null;
                            tmpKey = -1;
                            curPermanent = null;
                        }
                        // Leaving the period also clears the state when no run was open, so the
                        // next photo looks up the permanent place for its own date.
                        if (!isInPermanent) {
                            tmpTravel = null;
                            tmpKey = -1;
                            curPermanent = null;
                        }
                        // Photos taken at the permanent place never join a run.
                        if (isCurrent) {
                            continue;
                        }
                    }
                }

                // A photo continues the open run if it has the run's location key, or a different
                // key with the same city name; a tmpKey of -1 always starts a new run.
                boolean newCity = tmpKey == -1;
                if (!newCity && tmpKey != tmpCurKey) {
                    newCity = TextUtils.isEmpty(tmpCity) || !tmpCity.equals(curCity);
                }

                // Adding an older photo moves the run's start time back, while the end time stays
                // at the run's newest photo.
                if (!newCity) {
                    tmpTravel.add(currentImage);
                    tmpStartTime = currentImage.getDateTakenInMs();
                    continue;
                }

                // A change of city closes the previous run under the same size and end rules
                // before this photo starts a new one.
                if (tmpTravel != null && tmpTravel.size() > mMemoriesPicMin && (!cameraTravels.isEmpty()
                        || isTravelOver(tmpTravel, firstImageInLastTime))) {
                    TravelItem travelItem = new TravelItem(false, tmpCountry, tmpCity, tmpStartTime,
                            tmpEndTime, tmpLatitude, tmpLongitude);
                    AnimationState animationState = new AnimationState(travelItem, tmpTravel);
                    cameraTravels.add(animationState);
                }
                tmpCountry = address[1];
                tmpCity = address[3];
                tmpLatitude = tmpLatLong[0];
                tmpLongitude = tmpLatLong[1];
                tmpStartTime = tmpEndTime = currentImage.getDateTakenInMs();
                tmpTravel = new ArrayList<>();
                tmpTravel.add(currentImage);
                tmpKey = tmpCurKey;
                // Cleared so that the permanent place is looked up again for the new run.
                curPermanent = null;
            }
            // The last run is flushed here, since no later photo will close it.
            if (tmpTravel != null && tmpTravel.size() > mMemoriesPicMin && (!cameraTravels.isEmpty()
                    || isTravelOver(tmpTravel, firstImageInLastTime))) {
                TravelItem travelItem = new TravelItem(false, tmpCountry, tmpCity, tmpStartTime,
                        tmpEndTime, tmpLatitude, tmpLongitude);
                AnimationState animationState = new AnimationState(travelItem, tmpTravel);
                cameraTravels.add(animationState);
            }

            GLog.d(TAG, "getCameraTravels, travels size=" + cameraTravels.size());

            return cameraTravels;
        } catch (Exception e) {
            GLog.d(TAG, "getCameraTravels, e=" + e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * True when the address matches the permanent place: the countries must be equal, and an empty
     * permanent city matches any city. Otherwise the city must match directly or after its suffix
     * is stripped, and the province is compared only when both sides have one. A null permanent or
     * an empty permanent country gives false.
     */
    private boolean isPermanent(String[] address, UserProfileSettings.Permanent permanent) {
        if (null != permanent && !TextUtils.isEmpty(permanent.mCountry)
                && permanent.mCountry.equals(address[1])) {
            String curCity = address[3];
            if (TextUtils.isEmpty(permanent.mCity)) {
                return true;
            }
            boolean mainArea = permanent.mCity.equals(curCity);
            if (!mainArea) {
                mainArea = permanent.mCity.equals(getRealCityName(curCity));
            }
            if (mainArea) {
                String curProvince = address[2];
                if (TextUtils.isEmpty(permanent.mProvince) || TextUtils.isEmpty(curProvince)) {
                    return true;
                }
                return permanent.mProvince.equals(curProvince) || permanent.mProvince.equals(getRealProvinceName(curProvince));
            }
        }
        return false;
    }

    /**
     * Returns the first history entry, in list order, whose period contains datetaken; with no
     * match or no history it returns the current permanent place.
     */
    private UserProfileSettings.Permanent getPermanentByDatetaken(long datetaken) {
        GLog.d(TAG, LogStringHelper.newLogBuilder("getPermanentByDatetaken, datetaken = ").append(UserProfileSettings.getDate(datetaken)).toString());

        if (mPermanentList == null) {
            mPermanentList = UserProfileSettings.getPermanentHistoryList(mContext);
        }

        if (null != mPermanentList && !mPermanentList.isEmpty()) {
            for (UserProfileSettings.Permanent permanent : mPermanentList) {
                if (UserProfileSettings.isTimeInPermanent(datetaken, permanent)) {
                    return permanent;
                }
            }
            return UserProfileSettings.getPermanent(mContext);
        }
        return UserProfileSettings.getPermanent(mContext);
    }

    /**
     * Decides whether a run is finished, using its first item, which is its newest photo. Example:
     * with a permanent-place photo taken two days ago, a run whose newest photo is five days old
     * is over; with no such photo, the run must be older than 14 days. A first entry that is not a
     * LocalMediaItem gives false.
     */
    private boolean isTravelOver(List<MediaItem> travel, LocalImage firstPermanent) {
        MediaItem mediaItem = travel.get(0);
        if (mediaItem instanceof LocalMediaItem) {
            long dateTakenInMs = ((LocalMediaItem) mediaItem).getDateTakenInMs();
            if ((firstPermanent != null && dateTakenInMs < firstPermanent.getDateTakenInMs())
                    || (dateTakenInMs < (System.currentTimeMillis() - 1209600000L))) {
                return true;
            }
            GLog.d(TAG, "addToTravelList, The travel is not over.");
        }
        return false;
    }

    /**
     * Drops the last character of provinceName when it ends with the scan_memory_province resource
     * string, so that both forms can be compared with the stored province. Empty input, no match
     * or a resource failure returns the name unchanged.
     */
    private static String getRealProvinceName(String provinceName) {
        if (TextUtils.isEmpty(provinceName)) {
            return provinceName;
        }

        try {
            String province = ContextGetter.context.getResources().getString(
                    R.string.scan_memory_province);
            if (provinceName.endsWith(province)) {
                return provinceName.substring(0, provinceName.length() - 1);
            }
        } catch (Exception e) {
            VisionQueryHelper.logException("getRealProvinceName, e=", e, TAG);
        }
        return provinceName;
    }

    /**
     * Same stripping for city names using scan_memory_city; TravelItem.getName also uses it to
     * build the title.
     */
    private static String getRealCityName(String cityName) {
        if (TextUtils.isEmpty(cityName)) {
            return cityName;
        }

        try {
            String city = ContextGetter.context.getResources().getString(R.string.scan_memory_city);
            if (cityName.endsWith(city)) {
                return cityName.substring(0, cityName.length() - 1);
            }
        } catch (Exception e) {
            VisionQueryHelper.logException("getRealCityName, e=", e, TAG);
        }
        return cityName;
    }

    /**
     * Reads stored travel records of type 2001 and groups them by city, each as an AnimationState
     * with no photos, so that processTravel tests a candidate only against records in its own
     * city. Returns null on a null cursor or an exception.
     */
    private Map<String, List<AnimationState>> getExistTravels(Context context) {
        QueryReq query = AiUnitUtils.buildCursorQueryReq(new QueryReq.Builder<>().setDaoType(0).setTableType(3).setWhere("type=2001"));
        Cursor cursor = (Cursor) DataAccess.getAccess().query(query);
        if (null == cursor) {
            return null;
        }

        try {
            HashMap<String, List<AnimationState>> existTravels = new HashMap<>();
            int countryPosition = cursor.getColumnIndex("country");
            int cityPosition = cursor.getColumnIndex("city");
            int isForeignPosition = cursor.getColumnIndex("is_foreign");
            int startTimePosition = cursor.getColumnIndex("start_time");
            int endTimePosition = cursor.getColumnIndex("end_time");
            int latitudePosition = cursor.getColumnIndex("latitude");
            int longitudePosition = cursor.getColumnIndex("longitude");
            while (cursor.moveToNext()) {
                // createTravelMemories stores is_foreign as 1 or 0.
                boolean foreign = cursor.getInt(isForeignPosition) == 1;
                String country = cursor.getString(countryPosition);
                String city = cursor.getString(cityPosition);
                // only travels with a city are kept
                if (TextUtils.isEmpty(city)) {
                    continue;
                }
                long startTime = cursor.getLong(startTimePosition);
                long endTime = cursor.getLong(endTimePosition);
                TravelItem travelItem = new TravelItem(foreign, country, city, startTime, endTime,
                        cursor.getDouble(latitudePosition), cursor.getDouble(longitudePosition));
                AnimationState animationState = new AnimationState(travelItem, null);
                List<AnimationState> travels = existTravels.computeIfAbsent(city, key -> new ArrayList<>());
                travels.add(animationState);
            }
            GLog.d(TAG, "getExistTravels, exist travels size=" + existTravels.size());
            return existTravels;
        } catch (Exception e) {
            GLog.d(TAG, "getExistTravels, e=" + e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * Tries candidates newest first and stops at the first memory created, so at most one travel
     * is stored per scan. A candidate is skipped when an existing record in its city lies within
     * its time span. A failed creation moves on to the next candidate unless the gallery is in the
     * foreground. Reaching the end sets the process-failed reason, which replaces any reason left
     * by createMemories.
     */
    private boolean processTravel(List<AnimationState> cameraTravels,
                                  Map<String, List<AnimationState>> existTravels) {
        if (null == cameraTravels || cameraTravels.isEmpty()) {
            GLog.d(TAG, "processTravel, list is empty.");
            mStopReason = STOP_REASON_CAMERA_TRAVELS_EMPTY;
            return false;
        }

        final long startTime = System.currentTimeMillis();
        final boolean hasExistTravels = null != existTravels && !existTravels.isEmpty();
        for (AnimationState animationState : cameraTravels) {
            // Each candidate first asks isReadyContinue; a false answer ends the loop with its own
            // stop reason.
            if (!isReadyContinue()) {
                mStopReason = STOP_REASON_NOT_READY_CONTINUE;
                return false;
            }

            List<AnimationState> states = null;
            if (hasExistTravels && !TextUtils.isEmpty(animationState.travelItem.mCity)) {
                states = existTravels.get(animationState.travelItem.mCity);
            }

            boolean exist = false;
            if (null != states && !states.isEmpty()) {
                for (AnimationState value : states) {
                    // partOfTravel is called on the stored record, so it is true when the stored
                    // span lies inside the candidate's span; for example, a stored span of 30 to
                    // 50 inside a candidate of 20 to 60 in the same city counts as existing.
                    if (value.travelItem.partOfTravel(animationState.travelItem)) {
                        exist = true;
                        break;
                    }
                }
            }
            if (!exist) {
                if (createMemories(animationState)) {
                    GLog.d(TAG, "processTravel, this one is successful and returns.");
                    return true;
                } else {
                    if (GalleryScanMonitor.isGalleryRunOnTop()) {
                        GLog.d(TAG, "processTravel, gallery is on top, we need give up!");
                        mStopReason = STOP_REASON_IS_ON_TOP;
                        return false;
                    }
                }
            }
        }
        VisionLogHelper.logElapsedSince(startTime, LogStringHelper.newLogBuilder("processTravel, end. cost time="), TAG);
        mStopReason = STOP_REASON_PROCESS_TRAVEL_FAILED;

        return false;
    }

    /**
     * Filters the candidate's photos by the label filter list and requires more than
     * mMemoriesPicMin to remain. It then marks the travel foreign when its country differs from
     * the permanent country, inserts the record and passes the filtered photos and the travel's
     * time span to processMemoriesItems.
     */
    private boolean createMemories(AnimationState animationState) {
        if (null == animationState.mediaItems || animationState.mediaItems.isEmpty()) {
            GLog.v(TAG, "createMemories, travel list is empty.");
            mStopReason = STOP_REASON_TRAVEL_LIST_EMPTY;
            return false;
        }

        List<MediaItem> items = animationState.mediaItems;
        // The filtered list replaces the original in the AnimationState, while items still refers
        // to the unfiltered list for the debug count.
        animationState.mediaItems = MemoriesProviderHelper.getFilteredItemList(items, getLabelFilterIdList());
        if (animationState.mediaItems.size() <= mMemoriesPicMin) {
            GLog.d(TAG, "createMemories, Image is too little after filtered.");
            mStopReason = STOP_REASON_SCAN_SIZE_NOT_ENOUGH;
            return false;
        }

        TravelItem travelItem = animationState.travelItem;
        if (GProperty.DEBUG) {
            GLog.v(TAG, LogStringHelper.newLogBuilder("createMemories, image count=").append(items.size()).toString());
        }
        travelItem.setForeign(!travelItem.mCountry.equals(mPermanent.mCountry));

        int memoriesId = createTravelMemories(mContext, 2001, travelItem);
        // createTravelMemories returns -1 when the city name is empty or the insert throws.
        if (memoriesId == -1) {
            GLog.w(TAG, "createMemories, create memories failed!");
            mStopReason = STOP_REASON_CREATE_FAILED;
            return false;
        }

        return processMemoriesItems(memoriesId, animationState.mediaItems, animationState.travelItem.mStartTime, animationState.travelItem.mEndTime);
    }

    /**
     * Truncates both coordinates to six decimals before building the key. Example: 31.2345678
     * becomes 31234567.8, the cast gives 31234567, and that becomes 31.234567. The cast rounds
     * toward zero, so negative coordinates also move toward zero.
     */
    private long getKey(double latitude, double longitude) {
        double roughLatitude = ((int) (latitude * 1000000.0)) / 1000000.0;
        double roughLongitude = ((int) (longitude * 1000000.0)) / 1000000.0;
        return LocationHelper.makeKey(roughLatitude, roughLongitude);
    }

    /**
     * Inserts one memories row and returns its id parsed from the insert result, or -1 when the
     * city name is empty or anything throws. The convert callback picks the title from the name
     * type: 201 and 202 each format a title string with the city name, and any other type keeps
     * the name already set.
     */
    private int createTravelMemories(final Context context, final int type, TravelItem item) {
        long createId = -1;
        try {
            final String cityName = item.getName();
            if (!TextUtils.isEmpty(cityName)) {
                createId = ContentUris.parseId(new InsertReq.Builder().setDaoType(0).setTableType(3).setConvert(v -> {
                    int randomNameType = getNameType();
                    if (randomNameType == 201) {
                        String titleName = context.getResources().getString(R.string.scan_memory_title_travel_1, cityName);
                        setMemoriesName(titleName);
                    } else if (randomNameType == 202) {
                        String titleName = context.getResources().getString(R.string.scan_memory_title_travel_2, cityName);
                        setMemoriesName(titleName);
                    }

                    ContentValues values = new ContentValues();
                    values.put("name", getMemoriesName());
                    values.put("type", type);
                    values.put("country", item.getCountry());
                    values.put("city", item.getCity());
                    values.put("is_foreign", item.isForeign() ? 1 : 0);
                    values.put("start_time", item.getStartTime());
                    values.put("end_time", item.getEndTime());
                    values.put("taken", System.currentTimeMillis());
                    values.put("latitude", item.getLatitude());
                    values.put("longitude", item.getLongitude());
                    values.put("name_type", randomNameType);
                    return values;
                }).build().exec());
            }
        } catch (Exception e) {
            GLog.w(TAG, "createTravelMemories", e);
        }
        // The long row id is narrowed to int for callers.
        return (int) createId;
    }

    /**
     * Place and time span of one travel; mStartTime is the oldest photo time and mEndTime the
     * newest.
     */
    public static class TravelItem {

        private String mCity;
        private String mCountry;
        private boolean mIsForeign;
        private long mStartTime;
        private long mEndTime;
        private double mLatitude = 0;
        private double mLongitude = 0;

        public TravelItem(boolean isForeign, String country, String city, long start, long end, double latitude, double longitude) {
            mIsForeign = isForeign;
            mCity = city;
            mCountry = country;
            mStartTime = start;
            mEndTime = end;
            mLatitude = latitude;
            mLongitude = longitude;
        }

        public String getCity() {
            return mCity;
        }

        public void setCity(String city) {
            mCity = city;
        }

        /**
         * Display name: the city with its suffix stripped, or null when there is no city, which
         * makes createTravelMemories skip the insert.
         */
        public String getName() {
            if (!TextUtils.isEmpty(mCity)) {
                return getRealCityName(mCity);
            }
            return null;
        }

        public String getCountry() {
            return mCountry;
        }

        public void setCountry(String country) {
            mCountry = country;
        }

        public boolean isForeign() {
            return mIsForeign;
        }

        public void setForeign(boolean foreign) {
            mIsForeign = foreign;
        }

        public long getStartTime() {
            return mStartTime;
        }

        public void setStartTime(long startTime) {
            mStartTime = startTime;
        }

        public long getEndTime() {
            return mEndTime;
        }

        public void setEndTime(long endTime) {
            mEndTime = endTime;
        }

        /**
         * True when this travel lies inside item. That needs the same non-empty city, or the same
         * non-empty country with both cities empty, and this span must sit within item's span.
         */
        public boolean partOfTravel(TravelItem item) {
            boolean cityEquals = !TextUtils.isEmpty(mCity) && mCity.equals(item.mCity);
            boolean countryEquals = !TextUtils.isEmpty(mCountry) && mCountry.equals(item.mCountry);
            return (cityEquals || (countryEquals && TextUtils.isEmpty(mCity) && TextUtils.isEmpty(item.mCity)))
                    && mStartTime >= item.mStartTime && mEndTime <= item.mEndTime;
        }

        public double getLatitude() {
            return mLatitude;
        }

        public void setLatitude(double latitude) {
            this.mLatitude = latitude;
        }

        public double getLongitude() {
            return mLongitude;
        }

        public void setLongitude(double longitude) {
            this.mLongitude = longitude;
        }
    }

    /**
     * Pairs a TravelItem with its photos; mediaItems is null for records loaded from the database,
     * and createMemories replaces it with the filtered list.
     */
    public static class AnimationState {

        public TravelItem travelItem;
        public List<MediaItem> mediaItems;

        public AnimationState(TravelItem travelItem, List<MediaItem> mediaItems) {
            this.travelItem = travelItem;
            this.mediaItems = mediaItems;
        }
    }
}
