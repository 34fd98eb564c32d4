/*
 * Keeps one shared Room database of sticker items and categories at schema version 4, seeded from
 * a packaged asset when no database file exists yet. getDatabase builds it at most once under a
 * lock. On every open, the builder's callback starts a background job that removes an old sticker
 * directory and stores the outcome in settings. Upgrades from version 3 run migration3To4, while a
 * version-2 file is discarded and recreated. The two DAO getters are what the repository works
 * through.
 */
package com.oplus.gallery.photoeditor.editingvvm.sticker.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.core.content.contentValuesOf
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerCategory
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Database(
    entities = [StickerItem::class, StickerCategory::class],
    version = 4,
    exportSchema = false
)
abstract class StickerDatabase : RoomDatabase() {
    abstract fun stickerItemDao(): StickerItemDao
    abstract fun stickerCategoryDao(): StickerCategoryDao

    companion object {
        const val TAG = "StickerDatabase"

        /**
         * Volatile so the unlocked first read in getDatabase sees an instance that another thread
         * has stored.
         */
        @Volatile
        private var INSTANCE: StickerDatabase? = null

        fun getDatabase(context: Context): StickerDatabase {
            return INSTANCE ?: synchronized(this) {
                // Second check inside the lock: a thread that waited here returns the instance
                // built by the thread ahead of it instead of building another.
                INSTANCE?.let { return it }
                // createFromAsset copies the packaged database only when sticker.db is absent;
                // fallbackToDestructiveMigrationFrom(2) drops a version-2 database instead of
                // migrating it, so its rows are lost.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    StickerDatabase::class.java,
                    "sticker.db"
                )
                    .createFromAsset("sticker/local_sticker.db")
                    .fallbackToDestructiveMigrationFrom(2)
                    .addCallback(object : Callback() {
                        override fun onOpen(db: SupportSQLiteDatabase) {
                            super.onOpen(db)
                            GLog.d(
                                TAG,
                                "===stickerDatabase onOpen==="
                            )
                            // onOpen fires on each open, so the cleanup is attempted every time;
                            // it runs on Dispatchers.IO because it touches files, and GlobalScope
                            // ties it to no lifecycle.
                            GlobalScope.launch(Dispatchers.IO) {
                                clearOldStickerFile()
                            }
                        }
                    })
                    .addMigrations(migration3To4)
                    .build()
                INSTANCE = instance
                instance
            }
        }

        private val migration3To4 = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Frees position 1 for the custom category inserted below by shifting every later
                // category down one; position 0 stays. Example: positions 0, 1, 2 become 0, 2, 3.
                db.execSQL("update sticker_category set position = position + 1 where position > 0")
                // Existing rows get null in the new column.
                db.execSQL("ALTER TABLE sticker_item ADD COLUMN display_name TEXT")
                // CONFLICT_ABORT makes the migration throw if this row clashes with an existing
                // one.
                db.insert(
                    "sticker_category",
                    SQLiteDatabase.CONFLICT_ABORT,
                    contentValuesOf(
                        "category_id" to "custom",
                        "name" to "自定义",
                        "position" to 1,
                        "file_path" to "ic_tab_custom"
                    )
                )
            }
        }

        // Removes the sticker directory left by older versions unless that was already done.
        private fun clearOldStickerFile() {
            // Builds the path filesDir + separator + "sticker".
            val stringBuilder = StringBuilder()
            stringBuilder.append(File.separator)
            stringBuilder.append("sticker")
            val path =
                ContextGetter.context.filesDir.toString() +
                        stringBuilder.toString()
            // Acts only while the stored flag is false. A missing directory sets it true;
            // otherwise it takes the delete result, so a failed delete leaves it false and the
            // next open tries again.
            if (!ConfigAbilityWrapper.getBoolean("need_delete_sticker_file_lower_than_version3")) {
                if (!FileOperationUtils.isFileExist(path)) {
                    GLog.d(
                        TAG,
                        "[clearOldStickerFile]: file not exist."
                    )
                    setNeedDeleteStickerFileFlag(true)
                } else {
                    val result =
                        FileOperationUtils.deleteQuietly(File(path))
                    GLog.d(
                        TAG,
                        "[start deleteOldStickerDir] result:$result"
                    )
                    setNeedDeleteStickerFileFlag(result)
                }
            }
        }

        /**
         * Casts the global context to GalleryApplication; the safe call skips the write when no
         * settings ability is returned.
         */
        private fun setNeedDeleteStickerFileFlag(value: Boolean) {
            (ContextGetter.context as GalleryApplication)
                .getAppAbility(ISettingsAbility::class.java)
                ?.setNeedDeleteStickerFileLowerThanVersion3(value)
        }
    }
}
