/*
 * Runs an album query whose SQL is chosen by the integer `album_set_scene` parameter on the uri.
 * AlbumTableQueryFactory supplies a generator for that scene, and the generator builds raw SQL
 * from the uri, projection and query args. The SQL then runs on the given database with the
 * cancellation signal. The result is null when the parameter is absent, no generator or an empty
 * SQL string comes back, or anything throws; failures are logged with the SQL built so far.
 */
package com.oplus.gallery.foundation.database.album

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import com.oplus.gallery.foundation.database.album.query.factory.AlbumTableQueryFactory
import com.oplus.gallery.foundation.util.debug.GLog

object AlbumTableManager {

    private const val TAG = "AlbumTableManager"

    fun query(
        uri: Uri,
        db: SQLiteDatabase,
        projection: Array<out String?>?,
        queryArgs: Bundle?,
        cancellationSignal: CancellationSignal?
    ): Cursor? {
        // Declared outside runCatching so the failure log can include whatever SQL was generated
        // before the exception.
        var rawSql = ""
        return runCatching {
            // A missing parameter skips the let block and yields null; a non-numeric value makes
            // toInt throw, which runCatching turns into null.
            uri.getQueryParameter("album_set_scene")
                ?.let { albumSetScene ->
                    val sqlGenerator =
                        AlbumTableQueryFactory.getSqlGenerator(albumSetScene.toInt())
                    rawSql = sqlGenerator?.getQueryRawSql(
                        uri,
                        projection,
                        queryArgs
                    ).orEmpty()
                    if (rawSql.isNotEmpty()) {
                        val start = System.currentTimeMillis()
                        // apply only logs the elapsed milliseconds and returns the cursor
                        // unchanged; the log prints the `album_set_scene_condition` parameter
                        // rather than `album_set_scene`.
                        db.rawQuery(rawSql, null, cancellationSignal).apply {
                            GLog.d(TAG) {
                                "query:scene=${uri.getQueryParameter("album_set_scene_condition")}" +
                                        " cost=${System.currentTimeMillis() - start}"
                            }
                        }
                    } else {
                        GLog.w(TAG) { "query: rawSql is empty $uri" }
                        null
                    }
                }
        }.onFailure { e ->
            GLog.e(TAG) { "query: fail $e $rawSql" }
        }.getOrNull()
    }
}
