/*
 * Caches reverse-geocoded addresses under GPS keys and links them with media rows.
 * collectUnresolvedGps finds media GPS keys that have no geo_route row yet, and writeGeoBatch
 * stores their resolved addresses through geoDbHelper while holding the shared static lock.
 * queryMediaIdByAddress turns address filters into GPS keys with queryGpsByAddress, then
 * queryMediaIDByGps moves the matching entries out of a caller-owned list. getAllLocationByCity
 * joins media with geo_route to build per-city covers and counts. The static methods pass
 * availability checks and scene receivers to one GeoSceneLimitProcessor that every instance
 * shares.
 */
package com.oplus.gallery.business_lib.model.data.location.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.oplus.aiunit.vision.CloudLabelSyncTask;
import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.FixedLogMessageSupplier;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.business_lib.model.data.base.entry.CoverMediaEntry;
import com.oplus.gallery.business_lib.model.data.base.entry.LocationEntry;
import com.oplus.gallery.business_lib.model.data.base.entry.MediaIdEntry;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchCommonUtils;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchDBHelper;
import com.oplus.gallery.business_lib.model.data.location.api.ConfigAddress;
import com.oplus.gallery.business_lib.model.data.location.impl.GpsLocation;
import com.oplus.gallery.business_lib.model.data.location.service.GeoSceneLimitProcessor;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq;
import com.oplus.gallery.foundation.tracing.helper.SearchTrackHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.standard_lib.app.AppScope;
import com.oplus.gallery.standard_lib.scene.limit.ISceneReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Pattern;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public class GeoCacheService {
    public static final String TAG = "GeoCacheService";
    /**
     * Columns fetched by collectUnresolvedGps, which reads them back by column name rather than by
     * position.
     */
    public static final String[] PROJECTION = {
            "gps_key",
            "latitude",
            "longitude",
    };
    /**
     * Keeps only media that carry a positive GPS key; appended at the end of
     * getMediaProviderQueryWhereClauseWithLocation.
     */
    public static final String WHERE_CLAUSE = "gps_key > 0 ";
    /**
     * Sort order for the unresolved-GPS query: newest first, with media_id breaking ties between
     * equal dates.
     */
    public static final String ORDER_CLAUSE = "datetaken DESC, media_id DESC";
    /**
     * Static, so writes from every instance of this class are serialised on one monitor;
     * writeGeoBatch holds it for its whole batch.
     */
    public static final Object lock = new Object();

    public static final boolean ENABLE_MONITOR_BATTERY = false;

    public static final float LOWER_MONITOR_BATTERY = 0.2f;

    /**
     * One processor for the whole process; all four static delegates below act on this same
     * instance.
     */
    public static GeoSceneLimitProcessor sceneLimitProcessor = new GeoSceneLimitProcessor();

    public Context mContext = null;

    /**
     * Created in the constructor; instance methods other than the two dirty-locale checks use it
     * without a null check.
     */
    public GeoDBHelper geoDbHelper = null;

    public GeoCacheService(Context context) {
        mContext = context;
        geoDbHelper = new GeoDBHelper(context);
    }

    /**
     * Produces "(<no-burst-shot clause> OR _id IN (<best-burst-picture clause>)) AND gps_key > 0
     * ". The outer parentheses make the GPS filter apply to both branches of the OR, not only to
     * the second.
     */
    public static String getMediaProviderQueryWhereClauseWithLocation() {
        return LogMessageBuilder.newStringBuilder("(").append(DatabaseUtils.getHasNoCShotWhere()).append(" OR _id IN (")
                .append(DatabaseUtils.getCShotBestPicWhereClauseById()).append("))").append(" AND ").append(WHERE_CLAUSE).toString();
    }

    /**
     * 添加场景接收者。
     *
     * @param receiver 接收者。
     */
    public static void addSceneReceiver(ISceneReceiver receiver) {
        sceneLimitProcessor.addSceneReceiver(receiver);
    }

    /**
     * 移除场景接收者。
     *
     * @param receiver 接收者。
     */
    public static void removeSceneReceiver(ISceneReceiver receiver) {
        sceneLimitProcessor.removeSceneReceiver(receiver);
    }

    /**
     * 检查反向地址解析服务是否不可用了。
     *
     * @return true代表不可用，否则为可用。
     */
    public static boolean checkGeoServiceDisabledBeforeRunJob() {
        return sceneLimitProcessor.checkGeoServiceDisabledBeforeRunJob();
    }

    /**
     * 检查反向地址解析服务是否不可用了。
     *
     * @return true代表不可用，否则为可用。
     */
    public static boolean isGeoServiceDisabled() {
        return sceneLimitProcessor.isGeoServiceDisabled();
    }

    /**
     * Copies the helper's map values into a new list, so changes to the list do not touch the map,
     * and the order follows the map's iteration.
     */
    public List<String[]> getAllAddress() {
        return new ArrayList<>(geoDbHelper.getAllAddress().values());
    }

    /**
     * 按城市分组获取所有地点，以及每个城市的封面和数量。
     */
    public List<LocationEntry> getAllLocationByCity() {
        // Run before the join below reads geo_route, matching what writeGeoBatch does before it
        // writes.
        geoDbHelper.ensureDatabase();
        StringBuilder sb = new StringBuilder();
        // The inner select keeps valid, non-trashed burst-cover media whose GPS key has a
        // geo_route row. The outer select groups by city name alone, so country and province come
        // from the row chosen for each city. In SQLite, MAX makes the bare columns come from the
        // newest row, so the HAVING test holds and that row becomes the cover. Cities are sorted
        // by photo count, largest first.
        sb.append(" SELECT ")
                .append("country, ")
                .append("province, ")
                .append("city, ")
                .append("_id, ")
                .append("media_id, ")
                .append("datetaken, ")
                .append("media_type, ")
                .append("count(*) AS ")
                .append("count")
                .append(" FROM ")
                .append("(")
                .append(" SELECT ")
                .append("country, ")
                .append("province, ")
                .append("city, ")
                .append("local_media")
                .append(".")
                .append("_id, ")
                .append("media_id, ")
                .append("datetaken, ")
                .append("media_type")
                .append(" FROM ")
                .append("local_media INNER JOIN geo_route ON ")
                .append("local_media.gps_key = geo_route.gps_key")
                .append(" WHERE ")
                .append("local_media.gps_key> 0 AND " + DatabaseUtils.getDataValidWhere() + " AND "
                        + DatabaseUtils.getFilterOutTrashedWhere("local_media") +
                        " AND " + SearchDBHelper.getCShotCoverAndFilterHeifWhere())
                .append(")")
                .append(" GROUP BY ")
                .append("city")
                .append(" HAVING datetaken =  MAX (datetaken)")
                .append(" ORDER BY ")
                .append("count DESC");

        RawQueryReq req = LogMessageBuilder.buildRawQueryReq(new RawQueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(20)
                .setQuerySql(sb.toString())
                .setSqlArgs(null));
        List<LocationEntry> mLocationEntries = null;
        // try-with-resources closes the cursor on every path, including the early return.
        try (Cursor cursor = (Cursor) DataAccess.getAccess().rawQuery(req)) {
            // Returns null rather than an empty list when nothing matches; callers must handle
            // null.
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }
            Pattern REGION_SUFFIX_PATTERN = SearchCommonUtils.REGION_SUFFIX_PATTERN;
            int index_country = cursor.getColumnIndex("country");
            int index_province = cursor.getColumnIndex("province");
            int index_city = cursor.getColumnIndex("city");
            int index_id = cursor.getColumnIndex("_id");
            int index_media_id = cursor.getColumnIndex("media_id");
            int index_media_type = cursor.getColumnIndex("media_type");
            int index_date_taken = cursor.getColumnIndex("datetaken");
            int index_count = cursor.getColumnIndex("count");
            // Capacity is only a hint, because rows with an empty city are skipped and the list
            // can end up shorter than the cursor.
            mLocationEntries = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String city = cursor.getString(index_city);
                // Null province or country becomes "" so the matcher below is never given null;
                // city needs no default because an empty one is skipped.
                String province = Optional.ofNullable(cursor.getString(index_province)).orElse("");
                String country = Optional.ofNullable(cursor.getString(index_country)).orElse("");
                if (TextUtils.isEmpty(city)) {
                    GLog.d(TAG, null, FixedLogMessageSupplier.LOCATION_BY_CITY_IGNORED);
                    continue;
                }
                LocationEntry locationEntry = new LocationEntry();
                // Region suffixes matched by the shared pattern are removed and the name is
                // trimmed, so cities that differ only by suffix read the same to callers.
                locationEntry.city = REGION_SUFFIX_PATTERN.matcher(city).replaceAll("").trim();
                locationEntry.province = REGION_SUFFIX_PATTERN.matcher(province).replaceAll("").trim();
                locationEntry.country = REGION_SUFFIX_PATTERN.matcher(country).replaceAll("").trim();
                // Media count of the whole city group, not of the cover row.
                locationEntry.count = cursor.getInt(index_count);
                CoverMediaEntry coverMediaEntry = new CoverMediaEntry();
                coverMediaEntry.mediaType = cursor.getInt(index_media_type);
                coverMediaEntry.galleryId = cursor.getInt(index_id);
                coverMediaEntry.mediaId = cursor.getInt(index_media_id);
                coverMediaEntry.dateTaken = cursor.getLong(index_date_taken);
                locationEntry.coverMediaEntry = coverMediaEntry;
                mLocationEntries.add(locationEntry);
            }
            return mLocationEntries;
        } catch (SQLException e) {
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "getAllLocationByLevel exception");
            GLog.e(TAG, e, FixedLogMessageSupplier.QUERY_TOP_LOCATION_FAILED);
        }
        return mLocationEntries;
    }

    /**
     * Returns null for null or empty addresses. Otherwise it looks up the GPS keys for those
     * addresses and then filters entries by them, and matched entries are removed from the
     * caller's list.
     */
    public List<MediaIdEntry> queryMediaIdByAddress(Context context, List<Pair<Integer, String>> addresses, LinkedList<MediaIdEntry> entries) {
        if (addresses == null || addresses.size() == 0) {
            return null;
        }
        HashMap<Long, double[]> gpsMapper = queryGpsByAddress(context, addresses);
        return queryMediaIDByGps(gpsMapper, entries);
    }

    /**
     * Returns null when there is no context, and otherwise a map that may be empty. It holds GPS
     * keys of media that have location data but no geo_route row, with coordinates stored as
     * {latitude, longitude}.
     */
    public HashMap<Long, double[]> collectUnresolvedGps() {
        if (mContext == null) {
            return null;
        }
        HashMap<Long, double[]> result = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        // The NOT IN subquery excludes keys that are already cached, so only keys still waiting
        // for an address are collected.
        sb.append(getMediaProviderQueryWhereClauseWithLocation())
                .append(" AND ")
                .append("gps_key")
                .append(" NOT IN ")
                .append("(")
                .append("SELECT ")
                .append("gps_key")
                .append(" FROM ")
                .append("geo_route")
                .append(")");
        QueryReq req = AiUnitUtils.buildCursorQueryReq(new QueryReq.Builder<>()
                .setDaoType(0)
                .setTableType(0)
                .setProjection(PROJECTION)
                .setWhere(sb.toString())
                .setWhereArgs(null)
                .setOrderBy(ORDER_CLAUSE));
        try (Cursor cursor = (Cursor) DataAccess.getAccess().query(req)) {
            if (cursor != null && cursor.getCount() > 0) {
                int index_gps_key = cursor.getColumnIndex("gps_key");
                int index_data_latitude = cursor.getColumnIndex("latitude");
                int index_data_longitude = cursor.getColumnIndex("longitude");
                long gpsKey;
                double latitude;
                double longitude;
                while (cursor.moveToNext()) {
                    gpsKey = cursor.getLong(index_gps_key);
                    latitude = cursor.getDouble(index_data_latitude);
                    longitude = cursor.getDouble(index_data_longitude);
                    double[] locations = {latitude, longitude};
                    // Media that share a key overwrite each other. Under the DESC ordering, the
                    // last row read, which is the oldest, supplies the coordinates kept for that
                    // key.
                    result.put(gpsKey, locations);
                }
            }
        } catch (Throwable e) {
            GLog.e(TAG, "Collecting unresolved gps failed during querying Files table! ", e);
        }
        return result;
    }

    public boolean cleanDBLocaleDirty() {
        if (geoDbHelper != null) {
            // Returns the helper's result; false only when the helper field is null.
            return geoDbHelper.cleanCacheIfNeed();
        }
        return false;
    }

    public boolean isCurrentLocaleDirty() {
        if (geoDbHelper != null) {
            return geoDbHelper.isCurrentLocaleDirty();
        }
        return false;
    }

    public void scheduleJob() {
        scheduleJob(mContext);
    }

    /**
     * Does nothing without a context. The whole batch runs under the static lock, so concurrent
     * batches from any instance never interleave.
     */
    public void writeGeoBatch(List<GpsLocation> locations) {
        if (mContext == null) {
            return;
        }
        long startMils = System.currentTimeMillis();
        synchronized (lock) {
            geoDbHelper.ensureDatabase();
            for (GpsLocation gpsLocation : locations) {
                double latitude = gpsLocation.getLatitude();
                double longitude = gpsLocation.getLongitude();
                long gpsKey = gpsLocation.getGpsKey();
                ConfigAddress address = gpsLocation.getAddress();
                // Each location is inserted on its own, so a SQLException on one row is logged and
                // the loop goes on to the next.
                try {
                    String country = address.getCountry();
                    String province = address.getProvince();
                    String city = address.getCity(false);
                    String district = address.getDistrict(false);
                    String street = address.getStreet(false);
                    String streetNo = address.getStreetNo();
                    // Null parts become empty strings. For example, country "X", province "Y" and
                    // all other parts null give "X, Y, , , , ". The individual fields are still
                    // stored as given, nulls included.
                    String completeLocation = String.format("%s, %s, %s, %s, %s, %s",
                            Optional.ofNullable(country).orElse(""),
                            Optional.ofNullable(province).orElse(""),
                            Optional.ofNullable(city).orElse(""),
                            Optional.ofNullable(district).orElse(""),
                            Optional.ofNullable(street).orElse(""),
                            Optional.ofNullable(streetNo).orElse("")
                    );
                    geoDbHelper.insertGeoDirectly(latitude, longitude, gpsKey, country, province, city,
                            district, street, streetNo, completeLocation);
                } catch (SQLException e) {
                    GLog.e(TAG, "failed to writeGeoBatch, SQLException is  ", e);
                }
            }
        }
        // The duration includes any time spent waiting for the lock.
        GLog.v(TAG, String.format(Locale.ENGLISH, "[writeGeoBatch] Batch write" +
                " %d records to GeoCache, duration: %dms", locations.size(), System.currentTimeMillis() - startMils));
    }

    public HashMap<Long, double[]> queryGpsByAddress(Context context, List<Pair<Integer, String>> addresses) {
        long startMils = System.currentTimeMillis();
        HashMap<Long, double[]> foundGpsMapper = new HashMap<>();
        long bTime = System.currentTimeMillis();
        // The cursor is closed in the inner finally, and the outer catch turns any failure into a
        // logged, tracked event that returns the keys found so far.
        try {
            Cursor cursor = geoDbHelper.queryGpsByAddresses(addresses);
            try {
                if (GProperty.LOG_GALLERY_OPEN) {
                    GLog.v(TAG, "queryGpsByAddress queryTime :" + GLog.getTime(bTime));
                }
                if (cursor == null || cursor.getCount() == 0) {
                    // Nothing found: return without the summary log
                    return foundGpsMapper;
                }
                int index_data_latitude = cursor.getColumnIndex("latitude");
                int index_data_longitude = cursor.getColumnIndex("longitude");
                int index_gps_key = cursor.getColumnIndex("gps_key");
                long bTime2 = System.currentTimeMillis();
                while (cursor.moveToNext()) {
                    double latitude = cursor.getDouble(index_data_latitude);
                    double longitude = cursor.getDouble(index_data_longitude);
                    long gpsKey = cursor.getLong(index_gps_key);
                    double[] locations = {latitude, longitude};
                    // Maps each matching GPS key to {latitude, longitude}; only the key set is
                    // used by queryMediaIDByGps.
                    foundGpsMapper.put(gpsKey, locations);
                }
                if (GProperty.LOG_GALLERY_OPEN) {
                    GLog.v(TAG, "queryGpsByAddress moveToNextTime :" + GLog.getTime(bTime2));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Throwable e) {
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "getTopForeignLocation exception");
            GLog.e(TAG, "Query gps from GeoCache failed!", e);
        }
        GLog.v(TAG, String.format(Locale.ENGLISH, "[queryGpsByAddress] " +
                "Query %d gps from GeoCache, duration: %dms", foundGpsMapper.size(), System.currentTimeMillis() - startMils));
        return foundGpsMapper;
    }

    /**
     * Returns an open cursor, or null if the query threw; the caller owns the cursor and must
     * close it.
     */
    public Cursor queryGpsCursorFromMediaDB(Context context) {
        String[] projection = SearchDBHelper.getGeoMediaIdProjections();

        String where = SearchDBHelper.getMediaProviderQueryWhereClauseWithLocation();
        // Sorted newest first, with _id breaking ties between equal dates.
        QueryReq req = AiUnitUtils.buildCursorQueryReq(LogStringHelper.createQueryBuilder(0, 0)
                .setProjection(projection)
                .setWhere(where)
                .setWhereArgs(null)
                .setOrderBy("datetaken DESC, _id DESC")
        );
        Cursor cursor;
        try {
            cursor = (Cursor) DataAccess.getAccess().query(req);
        } catch (Exception e) {
            SearchTrackHelper.trackOtherQueryException("queryGpsCursorFromMediaDB Exception", TAG);
            GLog.w(TAG, "queryGpsCursorFromMediaDB, Exception is " + e);
            cursor = null;
        }
        return cursor;
    }

    /**
     * Walks entries once and moves each entry whose gpsKey is in the map into the result, removing
     * it through the iterator to avoid a concurrent-modification error. Example: entries with keys
     * [1, 2, 3] and map keys {2, 5} return [entry 2] and leave entries as [1, 3]. Null entries
     * give an empty list.
     */
    public List<MediaIdEntry> queryMediaIDByGps(HashMap<Long, double[]> gpsMapper, LinkedList<MediaIdEntry> entries) {
        long startMils = System.currentTimeMillis();
        List<MediaIdEntry> foundMediaIds = new ArrayList<>();
        if (entries != null) {
            for (Iterator<MediaIdEntry> it = entries.iterator(); it.hasNext(); ) {
                MediaIdEntry idEntry = it.next();
                if (gpsMapper.containsKey(idEntry.gpsKey)) {
                    foundMediaIds.add(idEntry);
                    it.remove();
                }
            }
        }
        int idCount = foundMediaIds.size();
        GLog.v(TAG, String.format(Locale.ENGLISH, "[queryMediaIDByAddress] " +
                "Query %d media from Files with gps, duration: %dms", idCount, System.currentTimeMillis() - startMils));
        return foundMediaIds;
    }

    /**
     * Passes the application context so the task keeps that context rather than the caller's. The
     * task is launched on the IO dispatcher in the app-wide scope, so this returns at once without
     * waiting for it.
     */
    public static void scheduleJob(Context context) {
        Context appContext = context.getApplicationContext();
        BuildersKt.launch(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                new CloudLabelSyncTask(appContext, 0));
    }

    public static void initStatic() {
    }
}
