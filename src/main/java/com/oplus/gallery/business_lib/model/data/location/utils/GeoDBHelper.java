/*
 * Keeps the geo address tables in step with the device locale and serves address lookups from
 * them. The three query methods first call ensureDatabase, which asks isCurrentLocaleDirty whether
 * the saved language, region, script or area-list config version is out of date. If it is, the
 * search-history table and the geocode table are wiped, the current locale is saved and the
 * geocode job is rescheduled. The saved locale lives in the static cachedLocale, shared by all
 * instances, and in GeoPreUtils preferences, which restore it when the cache is empty.
 * insertGeoDirectly adds at most one row per gps key.
 */
package com.oplus.gallery.business_lib.model.data.location.utils;

import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.ErrorMessageFormatter;
import com.oplus.gallery.business_lib.model.config.allowlist.GeoConfig;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.foundation.util.geo.GPS;
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils;
import com.oplus.gallery.standard_lib.scheduler.JobServiceIdPool;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GeoDBHelper {
    private static final String TAG = "GeoDBHelper";
    /**
     * Level codes used by queryGpsByAddresses and getLevelNameByLevel, which also use the literals
     * 4 (district), 5 (street) and 6 (street_no, name lookup only).
     */
    public static final int LEVEL_ADDRESS = 0;
    public static final int LEVEL_COUNTRY = 1;
    public static final int LEVEL_PROVINCE = 2;
    public static final int LEVEL_CITY = 3;
    public static final String LEVEL = "level";
    /**
     * Set by updateCurrentLocale, or rebuilt from preferences by isCurrentLocaleDirty while null;
     * volatile so every thread sees the latest value.
     */
    public static volatile Locale cachedLocale;

    public final Context context;

    public GeoDBHelper(Context context) {
        this.context = context;
    }

    /**
     * Runs the locale check, then a plain query through DataAccess; returns null if the query
     * throws, otherwise a cursor the caller must close.
     */
    public synchronized Cursor queryLocalMediaTable(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        ensureDatabase();
        QueryReq req = new QueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(0)
                .setProjection(projection)
                .setWhere(selection)
                .setWhereArgs(selectionArgs)
                .setOrderBy(sortOrder)
                .setConvert(new CursorConvert())
                .build();
        try {
            return (Cursor) DataAccess.getAccess().query(req);
        } catch (Throwable e) {
            GLog.e(TAG, "[queryLocalMediaTable]", e);
        }
        return null;
    }

    /**
     * Returns gps key mapped to {lowercased concatenation of country to street, country, province,
     * city, district, street}. It never returns null: on an empty table or a thrown error it
     * returns whatever was collected so far. A later row with the same gps key replaces an earlier
     * one.
     */
    public synchronized Map<Long, String[]> getAllAddress() {
        long timeStart = System.currentTimeMillis();
        GTrace.traceBegin("GeoDBHelper.getAllAddress");
        Map<Long, String[]> addresses = new HashMap<>();
        ensureDatabase();
        String[] args = null;
        // IFNULL turns each missing part into an empty string so one null column does not null the
        // whole concatenation, e.g. "China", null, "Beijing", null, null gives "ChinaBeijing".
        String query = " SELECT (IFNULL(%s, '') || IFNULL(%s, '') || IFNULL(%s, '') || IFNULL(%s, '') || IFNULL(%s, '')) AS %s, %s, %s, %s, %s, %s, %s FROM %s ";
        String sql = String.format(Locale.ENGLISH, query,
                "country",
                "province",
                "city",
                "district",
                "street",
                "address",
                "country",
                "province",
                "city",
                "district",
                "street",
                "gps_key",
                "geo_route"
        );
        RawQueryReq req = new RawQueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(20)
                .setConvert(new CursorConvert())
                .setQuerySql(sql)
                .setSqlArgs(args)
                .build();

        try (Cursor cursor = (Cursor) DataAccess.getAccess().rawQuery(req)) {
            if ((cursor != null) && (cursor.getCount() > 0)) {
                final int gpsKeyColumnIndex = cursor.getColumnIndex("gps_key");
                final int addressColumnIndex = cursor.getColumnIndex("address");
                final int countryColumnIndex = cursor.getColumnIndex("country");
                final int provinceColumnIndex = cursor.getColumnIndex("province");
                final int cityColumnIndex = cursor.getColumnIndex("city");
                final int districtColumnIndex = cursor.getColumnIndex("district");
                final int streetColumnIndex = cursor.getColumnIndex("street");

                // count
                int count = 0;
                count += addressColumnIndex >= 0 ? 1 : 0;
                count += countryColumnIndex >= 0 ? 1 : 0;
                count += provinceColumnIndex >= 0 ? 1 : 0;
                count += cityColumnIndex >= 0 ? 1 : 0;
                count += districtColumnIndex >= 0 ? 1 : 0;
                count += streetColumnIndex >= 0 ? 1 : 0;

                while (cursor.moveToNext()) {
                    String[] result = new String[count];
                    int index = 0;

                    result[index++] = cursor.getString(addressColumnIndex);
                    // Only the combined address is lowercased; the separate parts keep their case.
                    if (result[0] != null) {
                        result[0] = result[0].toLowerCase();
                    }

                    result[index++] = cursor.getString(countryColumnIndex);
                    result[index++] = cursor.getString(provinceColumnIndex);
                    result[index++] = cursor.getString(cityColumnIndex);
                    result[index++] = cursor.getString(districtColumnIndex);
                    result[index++] = cursor.getString(streetColumnIndex);

                    addresses.put(cursor.getLong(gpsKeyColumnIndex), result);
                }
            }
        } catch (Throwable e) {
            GLog.e(TAG, "[getAllAddress] Query all addresses keywords error", e);
        }
        GLog.d(TAG, "[getAllAddress] costTime:" + GLog.getTime(timeStart));
        GTrace.traceEnd();
        return addresses;
    }

    /**
     * Saves language, region and script (empty when missing) plus GeoConfig's current version,
     * then caches the locale. If LocaleUtils returns null, preferences stay as they were but
     * cachedLocale becomes null, so the next isCurrentLocaleDirty rebuilds it from preferences.
     */
    public static synchronized void updateCurrentLocale() {
        Locale locale = LocaleUtils.getLocale(ContextGetter.context);
        if (locale != null) {
            String language = locale.getLanguage();
            String region = locale.getCountry();
            String script = locale.getScript();
            if (language == null) {
                language = "";
            }
            if (region == null) {
                region = "";
            }
            if (script == null) {
                script = "";
            }
            GeoPreUtils.putString(ContextGetter.context, GeoPreUtils.GEO_LANGUAGE_KEY, language);
            GeoPreUtils.putString(ContextGetter.context, GeoPreUtils.GEO_REGION_KEY, region);
            GeoPreUtils.putString(ContextGetter.context, GeoPreUtils.GEO_SCRIPT_KEY, script);
            GeoPreUtils.putInt(ContextGetter.context, GeoPreUtils.GEO_AREA_LIST_CONFIG_VERSION_KEY, GeoConfig.INSTANCE.getCurrentVersion());
        }
        cachedLocale = locale;
    }

    /**
     * Returns true when the current locale differs from the saved one, or when they match but
     * GeoConfig's version is higher than the saved version (which reads as 0 if never saved). For
     * example, saved version 3 and current 4 is dirty, while 4 and 4 is not.
     */
    public boolean isCurrentLocaleDirty() {
        final Locale currentLocale = LocaleUtils.getLocale(ContextGetter.context);
        if (cachedLocale == null) {
            // Uses the class lock, the same one as the static synchronized updateCurrentLocale, so
            // a rebuild cannot interleave with a save.
            synchronized (GeoDBHelper.class) {
                Locale.Builder builder = new Locale.Builder();
                String language = GeoPreUtils.getString(ContextGetter.context, GeoPreUtils.GEO_LANGUAGE_KEY, null);
                String region = GeoPreUtils.getString(ContextGetter.context, GeoPreUtils.GEO_REGION_KEY, null);
                String script = GeoPreUtils.getString(ContextGetter.context, GeoPreUtils.GEO_SCRIPT_KEY, null);
                builder.setLanguage(language != null ? language : "");
                builder.setRegion(region != null ? region : "");
                builder.setScript(script != null ? script : "");
                cachedLocale = builder.build();
            }
        }
        if (cachedLocale == null) {
            return true;
        }
        boolean isLocaleDirty = true;
        if (cachedLocale.equals(currentLocale)) {
            int currentAreaListConfigVersion = GeoConfig.INSTANCE.getCurrentVersion();
            int cachedAreaListConfigVersion;
            synchronized (this) {
                cachedAreaListConfigVersion = GeoPreUtils.getInt(context, GeoPreUtils.GEO_AREA_LIST_CONFIG_VERSION_KEY, 0);
            }
            isLocaleDirty = currentAreaListConfigVersion > cachedAreaListConfigVersion;
        }
        return isLocaleDirty;
    }

    /**
     * Deletes the table of type 18 only when the saved language is missing or differs from the
     * current one; a change of region or script alone keeps it.
     */
    public final void cleanSearchHistoryDb() {
        final String currentLanguage = LocaleUtils.getLocale(ContextGetter.context).getLanguage();
        String cachedLanguage;
        synchronized (this) { // wait this to sync
            cachedLanguage = GeoPreUtils.getString(context, GeoPreUtils.GEO_LANGUAGE_KEY, null);
        }
        boolean sameLanguage = cachedLanguage != null && cachedLanguage.equals(currentLanguage);
        if (!sameLanguage) {
            DeleteReq dbRequest = new DeleteReq.Builder().setDaoType(0).setTableType(18).build();
            dbRequest.exec();
            GLog.d(TAG, "cleanSearchHistoryDb");
        }
    }

    /**
     * Cancels the pending geocode job, clears the table that insertGeoDirectly writes to (type
     * 13), saves the current locale and schedules the job again. Saving the locale makes the next
     * isCurrentLocaleDirty return false while locale and config version stay the same.
     */
    public final void cleanDatabaseAndCancelLastJob() {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.cancel(JobServiceIdPool.GEO_CACHE_SERVICE.getJobId());
        DeleteReq request = new DeleteReq.Builder()
                .setDaoType(0)
                .setTableType(13)
                .build();
        DataAccess.getAccess().delete(request);
        updateCurrentLocale();
        GLog.d(TAG, "cleanDatabaseAndCancelLastJob");
        GeoCacheService.scheduleJob(context);
    }

    /**
     * cleanSearchHistoryDb must run before cleanDatabaseAndCancelLastJob, because the latter saves
     * the new language, after which the language comparison would find no change. Returns true
     * only when cleaning happened.
     */
    public synchronized boolean cleanCacheIfNeed() {
        GLog.w(TAG, "[notifyLocaleChanged] Clean geo database because locale is dirty!!");
        if (isCurrentLocaleDirty()) {
            cleanSearchHistoryDb();
            cleanDatabaseAndCancelLastJob();
            return true;
        }
        return false;
    }

    /**
     * Called at the start of each query; the monitor is reentrant, so the nested synchronized
     * calls on this do not block.
     */
    public synchronized void ensureDatabase() {
        cleanCacheIfNeed();
    }

    /**
     * Builds a geo_route and local_media join that matches all given address levels with AND, with
     * one bound argument per usable pair. Returns null for a null or empty list, when no pair is
     * usable, or when the query throws.
     */
    public synchronized Cursor queryGpsByAddresses(List<Pair<Integer, String>> strings) {
        if (strings == null || strings.size() == 0) {
            return null;
        }
        String[] cuttedAddresses = new String[strings.size()];
        boolean isFirst = true;
        ensureDatabase();

        StringBuilder selection = new StringBuilder();
        selection.append("SELECT ");
        selection.append("geo_route.gps_key, ");
        selection.append("latitude, ");
        selection.append("longitude FROM ");
        selection.append("geo_route INNER JOIN local_media ON ");
        selection.append("geo_route.gps_key=local_media.gps_key");
        selection.append(" WHERE ");

        int cursorIndex = 0;
        for (Pair<Integer, String> pair : strings) {
            // Pairs that are null or have a blank value are skipped. Levels other than 1 to 5 hit
            // continue, so they add neither a condition nor an argument slot.
            if (!(pair == null || pair.second == null || TextUtils.isEmpty(pair.second.trim()))) {
                if (pair.first == LEVEL_COUNTRY) {
                    selection.append("country =? ");
                    selection.append(" AND ");
                } else if (pair.first == LEVEL_PROVINCE) {
                    selection.append("province =? ");
                    selection.append(" AND ");
                } else if (pair.first == LEVEL_CITY) {
                    selection.append("city =? ");
                    selection.append(" AND ");
                } else if (pair.first == 4) {
                    selection.append("district =? ");
                    selection.append(" AND ");
                } else if (pair.first == 5) {
                    selection.append("street =? ");
                    selection.append(" AND ");
                } else {
                    continue;
                }
                cuttedAddresses[cursorIndex++] = pair.second.trim();
                isFirst = false;
            }
        }

        if (isFirst) {
            return null;
        }
        // Trims the argument array to the slots actually filled so their count matches the
        // placeholders.
        cuttedAddresses = Arrays.copyOf(cuttedAddresses, cursorIndex);

        // Drops the trailing "AND " left by the last condition, e.g. [(1,"China"),(3," Shanghai
        // ")] yields "... WHERE country =?  AND city =? " with arguments {"China","Shanghai"}.
        selection.delete(selection.lastIndexOf("AND"), selection.length());

        try {
            RawQueryReq req = new RawQueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(20)
                    .setConvert(new CursorConvert())
                    .setQuerySql(selection.toString())
                    .setSqlArgs(cuttedAddresses)
                    .build();
            return (Cursor) DataAccess.getAccess().rawQuery(req);
        } catch (Throwable e) {
            GLog.e(TAG, "[queryGpsByAddresses]", e);
        }
        return null;
    }

    /**
     * Maps a level code to its column name; any other value, LEVEL_ADDRESS included, gives
     * "address".
     */
    public static String getLevelNameByLevel(int level) {
        String levelName = "address";
        switch (level) {
            case LEVEL_COUNTRY:
                levelName = "country";
                break;
            case LEVEL_PROVINCE:
                levelName = "province";
                break;
            case LEVEL_CITY:
                levelName = "city";
                break;
            case 4:
                levelName = "district";
                break;
            case 5:
                levelName = "street";
                break;
            case 6:
                levelName = "street_no";
                break;
            default:
                break;
        }
        return levelName;
    }

    /**
     * Inserts one address row unless geo_route already holds the gps key. The coordinates are only
     * checked for validity and are not stored.
     */
    public void insertGeoDirectly(final double latitude, final double longitude, final long gpsKey, final String country,
                                  final String province, final String city, final String district,
                                  final String street, final String streetNo, final String address) {
        if (GPS.isLatLngInvalid(latitude, longitude)) {
            return;
        }
        // Query the same address
        long existedKey = 0;
        RawQueryReq req = ((RawQueryReq.Builder) ErrorMessageFormatter.newRawQueryReqBuilder(0, 20))
                .setConvert(new CursorConvert())
                .setQuerySql(" SELECT _id FROM geo_route WHERE gps_key =?")
                .setSqlArgs(new String[] {
                        String.valueOf(gpsKey)
                }).build();

        try (Cursor dbCursor = (Cursor) DataAccess.getAccess().rawQuery(req)) {
            if (dbCursor != null && dbCursor.moveToNext()) {
                int index = dbCursor.getColumnIndexOrThrow("_id");
                existedKey = dbCursor.getInt(index);
            }
        } catch (Throwable e) {
            GLog.e(TAG, "[insertGeoDirectly] Query the same address", e);
        }

        // If the lookup throws, existedKey stays 0 and the row is still inserted.
        if (existedKey <= 0) {
            CommonUtils.buildInsertReq(0, 13)
                    .setConvert(new IConvert<Void, ContentValues>() {
                        @Override
                        public ContentValues convert(Void aVoid) {
                            ContentValues values = new ContentValues();

                            values.put("country", country);
                            values.put("province", province);
                            values.put("city", city);
                            values.put("district", district);
                            values.put("street", street);
                            values.put("street_no", streetNo);
                            values.put("address", address);
                            values.put("gps_key", gpsKey);

                            return values;
                        }
                    })
                    .build().exec();
        }
    }
}
