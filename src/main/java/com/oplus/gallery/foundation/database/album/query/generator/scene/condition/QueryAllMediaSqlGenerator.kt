/*
 * Builds list and count SQL for all media through the shared album builders of ISceneSqlGenerator.
 * Bit 8 of the "sceneFlag" int in queryArgs picks the first builder (given 8 and 16) or the second
 * (given 16).
 */
package com.oplus.gallery.foundation.database.album.query.generator.scene.condition

import android.os.Bundle
import com.oplus.gallery.foundation.database.album.query.generator.scene.ISceneSqlGenerator

/**
 * Query all media (images+videos).
 */
internal class QueryAllMediaSqlGenerator : ISceneSqlGenerator {

    override fun getQueryRawSql(projection: Array<String>?, queryArgs: Bundle): String {
        val sceneFlag = queryArgs.getInt("sceneFlag")
        // Only the list query hands queryArgs to putOrderBy, and it does so before either builder
        // reads queryArgs; the count query skips this step.
        ISceneSqlGenerator.putOrderBy(queryArgs)

        // scene flag bit 8 selects the first album query, otherwise the second one is built.
        return if ((sceneFlag and 8) == 8) {
            ISceneSqlGenerator.buildFirstAlbumSqlForAllOrRealAlbum(queryArgs, projection, "*", 8, 16)
        } else {
            ISceneSqlGenerator.buildSecondAlbumSqlForAllOrRealAlbum(queryArgs, projection, "*", 16)
        }
    }

    override fun getCountRawSql(queryArgs: Bundle): String {
        // getInt gives 0 when "sceneFlag" is missing, so the second builder is used; for example,
        // 12 and 8 = 8 picks the first builder.
        val sceneFlag = queryArgs.getInt("sceneFlag")
        return if ((sceneFlag and 8) == 8) {
            val projection = arrayOf("count(*)")
            ISceneSqlGenerator.buildFirstAlbumSqlForAllOrRealAlbum(queryArgs, projection, "count(*)", 8, 16)
        } else {
            val projection = arrayOf("count(*)")
            ISceneSqlGenerator.buildSecondAlbumSqlForAllOrRealAlbum(queryArgs, projection, "count(*)", 16)
        }
    }
}
