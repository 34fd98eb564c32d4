/*
 * Creates the geo_route table, with country, province, city, district, street, street_no, address
 * and gps_key columns, and gives each of those eight columns its own index. updateDatabase splits
 * the work across three calls. downDatabase only logs.
 */
package com.oplus.gallery.foundation.database.table;

import android.database.sqlite.SQLiteDatabase;

import com.oplus.aiunit.vision.LogAndStringHelper;

public class GeoRouteTable implements BaseTable {

    @Override
    public void downDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logWarnConcat("downDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion,
                "g_db.GeoRouteTable");
    }

    @Override
    public void updateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logDebugConcat("updateDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion,
                "g_db.GeoRouteTable");
        // The first call covers the table and the country, province and city indexes. The table
        // statement comes first because each index needs the table to exist.
        LogAndStringHelper.execSqlStatements(db,
                "CREATE TABLE IF NOT EXISTS geo_route (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "country" + " TEXT," +
                        "province" + " TEXT," +
                        "city" + " TEXT," +
                        "district" + " TEXT," +
                        "street" + " TEXT," +
                        "street_no" + " TEXT," +
                        "address" + " TEXT," +
                        "gps_key" + " LONG" +
                        ");",
                "CREATE INDEX IF NOT EXISTS geo_route_country_idx on " +
                        "geo_route(country)",
                "CREATE INDEX IF NOT EXISTS geo_route_province_idx on " +
                        "geo_route(province)",
                "CREATE INDEX IF NOT EXISTS geo_route_city_idx on " +
                        "geo_route(city)");
        // The second call adds the district, street, street_no and address indexes. Every
        // statement uses IF NOT EXISTS, so rerunning the upgrade leaves existing objects alone.
        LogAndStringHelper.execSqlStatements(db,
                "CREATE INDEX IF NOT EXISTS geo_route_district_idx on " +
                        "geo_route(district)",
                "CREATE INDEX IF NOT EXISTS geo_route_street_idx on " +
                        "geo_route(street)",
                "CREATE INDEX IF NOT EXISTS geo_route_street_no_idx on " +
                        "geo_route(street_no)",
                "CREATE INDEX IF NOT EXISTS geo_route_address_idx on " +
                        "geo_route(address)");
        // gps_key is declared LONG, which SQLite gives NUMERIC affinity. This index completes one
        // single-column index per data column.
        db.execSQL("CREATE INDEX IF NOT EXISTS geo_route_gps_key_idx on " +
                "geo_route(gps_key)");
    }
}
