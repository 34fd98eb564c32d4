/*
 * Adapts two static RoomDatabase helpers to the arch Function interface. Type 0 calls b and every
 * other type calls a, each with the stored database and the input cast to SupportSQLiteDatabase.
 */
package com.oplus.aiunit.vision;

import androidx.arch.core.util.Function;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class RoomDatabaseFunction implements Function {
    public final int type;
    public final RoomDatabase database;

    public RoomDatabaseFunction(RoomDatabase database, int type) {
        this.type = type;
        this.database = database;
    }

    @Override
    public final Object apply(Object obj) {
        // A non-null input of any other class throws ClassCastException before either helper runs.
        switch (type) {
            case 0:
                return RoomDatabase.b(database, (SupportSQLiteDatabase) obj);
            default:
                return RoomDatabase.a(database, (SupportSQLiteDatabase) obj);
        }
    }
}
