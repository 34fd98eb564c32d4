/*
 * Builds list and count SQL in the same shape as QueryAllMediaSqlGenerator, with bit 8 of
 * "sceneFlag" choosing the first or second album builder. It passes 9 and 17 where that generator
 * passes 8 and 16.
 */
package com.oplus.gallery.foundation.database.album.query.generator.scene.condition

import android.os.Bundle
import com.oplus.gallery.foundation.database.album.query.generator.scene.ISceneSqlGenerator

/**
 * Query all media that belong to real albums.
 */
internal class QueryOnlyRealAlbumSqlGenerator : ISceneSqlGenerator {

    override fun getQueryRawSql(projection: Array<String>?, queryArgs: Bundle): String {
        val sceneFlag = queryArgs.getInt("sceneFlag")
        // Only the list query hands queryArgs to putOrderBy, before either builder reads it;
        // getCountRawSql leaves this step out.
        ISceneSqlGenerator.putOrderBy(queryArgs)
        // scene flag bit 8 selects the first album query, otherwise the second one is built.
        return if ((sceneFlag and 8) == 8) {
            ISceneSqlGenerator.buildFirstAlbumSqlForAllOrRealAlbum(queryArgs, projection, "*", 9, 17)
        } else {
            ISceneSqlGenerator.buildSecondAlbumSqlForAllOrRealAlbum(queryArgs, projection, "*", 17)
        }
    }

    override fun getCountRawSql(queryArgs: Bundle): String {
        // A missing "sceneFlag" reads as 0, so the second builder is used; for example, 9 and 8 =
        // 8 picks the first builder.
        val sceneFlag = queryArgs.getInt("sceneFlag")
        return if ((sceneFlag and 8) == 8) {
            // For counting, "count(*)" goes in as both the one-entry projection and the expression
            // argument, in place of the "*" used for listing.
            val projection = arrayOf("count(*)")
            ISceneSqlGenerator.buildFirstAlbumSqlForAllOrRealAlbum(queryArgs, projection, "count(*)", 9, 17)
        } else {
            val projection = arrayOf("count(*)")
            ISceneSqlGenerator.buildSecondAlbumSqlForAllOrRealAlbum(queryArgs, projection, "count(*)", 17)
        }
    }
}
