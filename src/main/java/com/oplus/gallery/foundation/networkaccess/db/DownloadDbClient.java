/*
 * Keeps one process-wide DownloadDb, built lazily on the first getInstance call. Double-checked
 * locking on the class builds it once even when first calls race, and the volatile field lets
 * other threads see the fully built client.
 */
package com.oplus.gallery.foundation.networkaccess.db;

import android.content.Context;

import androidx.room.Room;

public class DownloadDbClient {
    public static volatile DownloadDbClient sharedInstance;

    public DownloadDb database;

    public DownloadDbClient(Context context) {
        // The application context keeps the database from holding a shorter-lived context. A
        // version change without a matching migration wipes and recreates the tables.
        database = Room.databaseBuilder(context.getApplicationContext(), DownloadDb.class, DownloadDb.DB_DOWNLOAD_NAME)
                .fallbackToDestructiveMigration()
                .build();
    }

    /**
     * Only the first caller's context is used; contexts passed later are ignored.
     */
    public static DownloadDbClient getInstance(Context context) {
        if (sharedInstance == null) {
            synchronized (DownloadDbClient.class) {
                if (sharedInstance == null) {
                    sharedInstance = new DownloadDbClient(context);
                }
            }
        }
        return sharedInstance;
    }

    public DownloadDb getDownloadDb() {
        return database;
    }
}
