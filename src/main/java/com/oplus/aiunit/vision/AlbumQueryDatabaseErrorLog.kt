/*
 * Builds the cache-database failure log on demand by handing the bucket path list and the prefixed
 * builder to sizeToString.
 */
package com.oplus.aiunit.vision

public class AlbumQueryDatabaseErrorLog(
    private val bucketPaths: List<String>,
) : () -> String {

    override fun invoke(): String {
        val builder = LogMessageBuilder.newLogBuilder("queryExistedAlbumByBatch cannot open cache database size=")
        return StringBuilderHelper.sizeToString(bucketPaths, builder)
    }
}
