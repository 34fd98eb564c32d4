/*
 * Builds one Room database per process, holding the media index table and the private entry table,
 * which are reached through the two DAO properties. getInstance creates it under a lock on first
 * use and reuses it afterwards. The callback only logs.
 */
package com.oplus.andes.photos.kit.search.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.oplus.andes.photos.kit.search.db.dao.IndexStatusDao
import com.oplus.andes.photos.kit.search.db.dao.PrivateEntryDao
import com.oplus.andes.photos.kit.search.db.model.MediaDataEntry
import com.oplus.andes.photos.kit.search.db.model.PrivateEntry
import com.oplus.andes.photos.kit.utils.LogUtil

@Database(entities = [MediaDataEntry::class, PrivateEntry::class], version = 1, exportSchema = false)
abstract class AndesRoomDatabase :
    RoomDatabase() {
    abstract val syncDao: IndexStatusDao

    abstract val mediaDao: PrivateEntryDao

    companion object {
        /**
         * Added to every database that createDatabase builds; it writes log lines and changes no
         * schema or data.
         */
        private val callback: RoomDatabase.Callback = object : RoomDatabase.Callback() {
            override fun onCreate(db: SupportSQLiteDatabase) {
                super.onCreate(db)
                LogUtil.d(
                    AndesRoomDatabase::class.java.simpleName,
                    "[onCreate] SupportSQLiteDatabase attachedDbs: " + db.attachedDbs
                )
            }

            override fun onDestructiveMigration(db: SupportSQLiteDatabase) {
                LogUtil.d(
                    AndesRoomDatabase::class.java.simpleName,
                    "[onCreate] SupportSQLiteDatabase attachedDbs: " + db.attachedDbs
                )
                super.onDestructiveMigration(db)
            }
        }

        /**
         * Volatile, so a database published by one thread is seen fully built by threads that read
         * it outside the lock.
         */
        @Volatile
        private var instance: AndesRoomDatabase? = null

        /**
         * Each call builds a new database object on the same file. If Room finds no migration path
         * for a version change, it drops the tables and rebuilds them. Queries are allowed on the
         * main thread.
         */
        fun createDatabase(context: Context): AndesRoomDatabase {
            return Room.databaseBuilder(
                context.applicationContext,
                AndesRoomDatabase::class.java,
                "andes_search.db"
            )
                .addCallback(callback)
                .fallbackToDestructiveMigration()
                .enableMultiInstanceInvalidation()
                .addMigrations(*Migrations.emptyMigrations.toTypedArray())
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build()
        }

        @JvmStatic
        fun getInstance(context: Context): AndesRoomDatabase {
            // The second null check inside the lock stops two racing threads from each building a
            // database.
            return instance ?: synchronized(this) {
                instance ?: createDatabase(context.applicationContext).also { instance = it }
            }
        }
    }

}
