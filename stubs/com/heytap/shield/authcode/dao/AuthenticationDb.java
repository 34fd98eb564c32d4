// Stand-in for the caller check library's grant database (SQLite).
package com.heytap.shield.authcode.dao;

import android.content.Context;

public class AuthenticationDb {
    private static volatile AuthenticationDb instance;
    private final Helper helper;
    private final Dao dao;

    private AuthenticationDb(Context context) {
        helper = new Helper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        dao = new Dao();
    }

    public static AuthenticationDb getInstance(Context context) {
        if (instance == null) {
            synchronized (AuthenticationDb.class) {
                if (instance == null) {
                    instance = new AuthenticationDb(context);
                }
            }
        }
        return instance;
    }

    public Dao dao() {
        return dao;
    }

    private static final class Helper extends android.database.sqlite.SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "shield_authentication.db", null, 1);
        }

        @Override
        public void onCreate(android.database.sqlite.SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS authentication (uid INTEGER NOT NULL, enabled INTEGER NOT NULL, app_version TEXT,"
                    + " package_name TEXT NOT NULL, auth_type TEXT NOT NULL, create_time INTEGER NOT NULL, permissions BLOB,"
                    + " update_time INTEGER NOT NULL, flags INTEGER NOT NULL, PRIMARY KEY (uid, package_name, auth_type))");
        }

        @Override
        public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS authentication");
            onCreate(db);
        }
    }

    /** Reads and writes the grant rows. */
    public final class Dao {
        public void insert(AuthenticationDbBean bean) {
            android.content.ContentValues values = new android.content.ContentValues();
            values.put("uid", bean.uid);
            values.put("enabled", bean.enabled ? 1 : 0);
            values.put("app_version", bean.appVersion);
            values.put("package_name", bean.packageName);
            values.put("auth_type", bean.authType);
            values.put("create_time", bean.createTime);
            values.put("permissions", bean.permissions);
            values.put("update_time", bean.updateTime);
            values.put("flags", bean.flags);
            helper.getWritableDatabase().insertWithOnConflict("authentication", null, values,
                    android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
        }

        /** The enabled grant of a package and app version for the given kind. */
        public AuthenticationDbBean getAuthenticationDbBean(int uid, String pkg, String authType, String version) {
            try (android.database.Cursor c = helper.getReadableDatabase().query("authentication", null,
                    "uid = ? AND package_name = ? AND auth_type = ? AND app_version = ? AND enabled = 1",
                    new String[] {String.valueOf(uid), pkg, authType, version == null ? "" : version}, null, null, null)) {
                if (!c.moveToFirst()) {
                    return null;
                }
                return new AuthenticationDbBean(c.getString(c.getColumnIndexOrThrow("package_name")), true,
                        c.getInt(c.getColumnIndexOrThrow("uid")), c.getString(c.getColumnIndexOrThrow("app_version")),
                        c.getString(c.getColumnIndexOrThrow("auth_type")), c.getLong(c.getColumnIndexOrThrow("create_time")),
                        c.getBlob(c.getColumnIndexOrThrow("permissions")), c.getLong(c.getColumnIndexOrThrow("update_time")),
                        c.getInt(c.getColumnIndexOrThrow("flags")));
            }
        }
    }
}
