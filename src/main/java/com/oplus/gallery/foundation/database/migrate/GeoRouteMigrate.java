/*
 * Moves resolved place names from the old geo.db into the new GeoRoute store, one row per gps key,
 * taken from geo_route joined to geo_mapping. The base migration drives reading, copying and
 * deleting. This class supplies the query, the column mapping and the deletion of old geo_mapping
 * rows by gpskey. migrateTo chains LatLngMigrate after the geo rows are exhausted, and
 * needMigrateCount reports both migrations together.
 */
package com.oplus.gallery.foundation.database.migrate;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.oplus.aiunit.vision.ArrayListSizeAppender;
import com.oplus.aiunit.vision.ListJoiner;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;

public class GeoRouteMigrate extends BaseMigrate {
    /**
     * The order must match the select list in getOldSql, because buildContentValues reads each
     * column by its position here.
     */
    public static final String[] COLUMNS = {
            "country",
            "province",
            "city",
            "district",
            "street",
            "street_no",
            "address",
            "gps_key"
    };

    public static final int PROVINCE_INDEX = DatabaseUtils.indexIncrease(0);
    public static final int CITY_INDEX = DatabaseUtils.indexIncrease(PROVINCE_INDEX);
    public static final int DISTRICT_INDEX = DatabaseUtils.indexIncrease(CITY_INDEX);
    public static final int STREET_INDEX = DatabaseUtils.indexIncrease(DISTRICT_INDEX);
    public static final int STREET_NO_INDEX = DatabaseUtils.indexIncrease(STREET_INDEX);
    public static final int ADDRESS_INDEX = DatabaseUtils.indexIncrease(STREET_NO_INDEX);
    public static final int GPS_KEY_INDEX = DatabaseUtils.indexIncrease(ADDRESS_INDEX);

    @Override
    public boolean canMigrate(Context context) {
        // Calls the base count directly, because this class's own needMigrateCount also includes
        // lat/lng rows and would stay above zero while only those remain.
        return super.needMigrateCount(context) > 0;
    }

    @Override
    public int migrateTo(Context context) {
        final int geoRouteMigrateCnt = super.migrateTo(context);
        final BaseMigrate latLngMigrate = new LatLngMigrate();
        // Lat/lng data is migrated once no geo route data is left
        final int latLngMigrateCnt = canMigrate(context) ? 0 : latLngMigrate.migrateTo(context);
        return geoRouteMigrateCnt + latLngMigrateCnt;
    }

    @Override
    public int needMigrateCount(Context context) {
        final int georoute = super.needMigrateCount(context);
        // Both counts are summed so that callers see pending work until the lat/lng pass has
        // finished as well.
        final int latLang = new LatLngMigrate().needMigrateCount(context);
        int migrateCount = georoute + latLang;
        ArrayListSizeAppender.logDebug("all needMigrateCount, count: ", migrateCount, getTag());
        return migrateCount;
    }

    @Override
    public String getOldDB() {
        return "geo.db";
    }

    @Override
    public String getOldSql(boolean count) {
        if (count) {
            // Counts geo_mapping rows, which is the table that deleteOldMedias and
            // compareAndDeleteSameMedias delete from.
            return "select count(*) from geo_mapping";
        } else {
            // street_number and gpskey are aliased so the result columns line up with COLUMNS by
            // both name and position.
            return "select country,province,city,district,street,geo_route.street_number as street_no,address,"
                    + "geo_mapping.gpskey as gps_key from geo_route inner join geo_mapping"
                    + " on geo_route._id = geo_mapping.geo_id";
        }
    }

    @Override
    public ContentValues buildContentValues(Cursor cursor) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMNS[0], cursor.getString(0));
        contentValues.put(COLUMNS[PROVINCE_INDEX], cursor.getString(PROVINCE_INDEX));
        contentValues.put(COLUMNS[CITY_INDEX], cursor.getString(CITY_INDEX));
        contentValues.put(COLUMNS[DISTRICT_INDEX], cursor.getString(DISTRICT_INDEX));
        contentValues.put(COLUMNS[STREET_INDEX], cursor.getString(STREET_INDEX));
        contentValues.put(COLUMNS[STREET_NO_INDEX], cursor.getString(STREET_NO_INDEX));
        contentValues.put(COLUMNS[ADDRESS_INDEX], cursor.getString(ADDRESS_INDEX));
        // The gps key is copied as a long, and every other field as a string.
        contentValues.put(COLUMNS[GPS_KEY_INDEX], cursor.getLong(GPS_KEY_INDEX));
        return contentValues;
    }

    @Override
    public int deleteOldMedias(Context context, SQLiteDatabase database, ContentValues[] toValues) {
        int deleteCount = 0;
        if (toValues != null && toValues.length > 0) {
            StringBuilder deleteBuilder = new StringBuilder();
            deleteBuilder.append("gpskey").append(" IN ").append("(");
            for (ContentValues toValue : toValues) {
                Long keyGps = toValue.getAsLong(COLUMNS[GPS_KEY_INDEX]);
                deleteBuilder.append(keyGps).append(",");
            }
            deleteBuilder.deleteCharAt(deleteBuilder.length() - 1).append(")");
            deleteCount = database.delete("geo_mapping", deleteBuilder.toString(), null);
        }
        return deleteCount;
    }

    @Override
    public int compareAndDeleteSameMedias(Context context, SQLiteDatabase database) {
        int deleteCount = 0;
        final String[] projection = {COLUMNS[GPS_KEY_INDEX]};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(getMigrateToUri(), projection, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                StringBuilder deleteBuilder = new StringBuilder();
                deleteBuilder.append("gpskey").append(" IN ").append("(");
                while (cursor.moveToNext()) {
                    long key = cursor.getLong(0);
                    deleteBuilder.append(key).append(",");
                }
                deleteBuilder.deleteCharAt(deleteBuilder.length() - 1).append(")");
                deleteCount = database.delete("geo_mapping", deleteBuilder.toString(), null);
            }
        } catch (Exception e) {
            ListJoiner.logErrorMessage("compareAndDeleteSameMedias, error: ", e, "g_db.GeoRouteMigrate");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return deleteCount;
    }

    @Override
    public Uri getMigrateToUri() {
        return GalleryStore.GeoRoute.getContentUri();
    }

    @Override
    public int getTableType() {
        return 16;
    }

    @Override
    public String getTag() {
        return "g_db.GeoRouteMigrate";
    }
}
