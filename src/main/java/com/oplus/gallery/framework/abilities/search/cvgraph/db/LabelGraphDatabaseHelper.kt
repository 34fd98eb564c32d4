/*
 * Opens the label graph database described by a download config. openCVGraph copies the database
 * source first if it has not been copied yet and a model version above zero exists. It then loads
 * the engine's native libraries through loadEngineSo, and only after that opens the database file.
 * It returns null when the source is still not copied, when loading fails or when opening throws.
 */
package com.oplus.gallery.framework.abilities.search.cvgraph.db

import android.content.Context
import com.cv.labelgraph.LabelGraphSQLiteDatabase
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.extraction.labelgraph.BaseLabelGraphModelDownloadConfig
import java.io.File
import java.nio.file.NoSuchFileException
import kotlin.jvm.JvmStatic
import net.sqlcipher.database.SQLiteDatabase

object LabelGraphDatabaseHelper {

    @JvmStatic
    fun openCVGraph(
        context: Context,
        curConfig: BaseLabelGraphModelDownloadConfig
    ): SQLiteDatabase? {
        // Copying is tried only when a model is present (version above zero); the copied state is
        // read again below, after the copy attempt.
        if (!curConfig.getLabelGraphSourceCopiedState(context) && curConfig.getModelVersion(context) > 0) {
            curConfig.copyCVDatabase(context)
        }
        if (curConfig.getLabelGraphSourceCopiedState(context)) {
            try {
                // The native libraries must be loaded before either open call. Any Throwable here,
                // such as an UnsatisfiedLinkError from System.load, makes the method return null.
                loadEngineSo(curConfig.getSoFilePathList(context))
            } catch (e: Throwable) {
                GLog.e(TAG, 3, "loadLabelGraphEngineSo", e)
                return null
            }
            val dbFile = context.getDatabasePath(curConfig.getLabelGraphDbName())
            return try {
                GLog.d(
                    TAG,
                    3,
                    "openLabelGraphDatabase modelVersion: " + curConfig.getModelVersion(context)
                )
                // Newer models are encrypted and opened with SQLCipher; older ones use the engine's own opener
                if (curConfig.getModelVersion(context) > 5) {
                    val password = curConfig.getLabelGraphKey(context)
                    SQLiteDatabase.openOrCreateDatabase(dbFile.path, password, null)
                } else {
                    LabelGraphSQLiteDatabase.openDatabase(
                        context,
                        dbFile.path,
                        null
                    )
                }
            } catch (e: Throwable) {
                GLog.e(TAG, 3, "openLabelGraphDatabase $e")
                null
            }
        }
        return null
    }

    @Throws(NoSuchFileException::class)
    fun loadEngineSo(soFileList: LinkedHashSet<String>) {
        // Libraries load in the set's insertion order. The first missing path throws and stops the
        // loop, leaving the libraries before it already loaded.
        if (soFileList.isEmpty()) {
            throw NoSuchFileException("soFileList is empty: please check!")
        }
        val start = System.currentTimeMillis()
        GLog.v(TAG, "loadEngineSo start")
        soFileList.forEach {
            val soFile = File(it)
            if (soFile.exists()) {
                System.load(it)
            } else {
                throw NoSuchFileException(soFile.path + " does not exist!")
            }
        }
        GLog.v(
            TAG,
            "loadEngineSo end cost time = " + (System.currentTimeMillis() - start)
        )
    }

    private const val TAG = "LabelGraphDatabaseHelper"
}
