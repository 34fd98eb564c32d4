/*
 * Creates the similar_feature table, keyed by _data with a feature blob. It adds feature_version
 * only when upgrading from below version 1308. A null database makes the upgrade a no-op, and
 * downgrades do nothing.
 */
package com.oplus.gallery.foundation.database.table;

import android.database.sqlite.SQLiteDatabase;

import org.jetbrains.annotations.Nullable;

public final class SimilarFeatureTable implements BaseTable {
    @Override
    public void updateDatabase(@Nullable SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db != null) {
            db.execSQL("CREATE TABLE IF NOT EXISTS similar_feature (_data TEXT PRIMARY KEY,feature BLOB);");
            if (oldVersion < 1308) {
                db.execSQL("ALTER TABLE " + "similar_feature"
                        + " ADD COLUMN " + "feature_version" + " INTEGER");
            }
        }
    }

    @Override
    public void downDatabase(@Nullable SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
