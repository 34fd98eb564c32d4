/*
 * Builds list and count SQL from album_count.image alone. It passes the column to buildRawSql for
 * rows and to buildCountRawSqlForMediaCondition for the count.
 */
package com.oplus.gallery.foundation.database.album.query.generator.scene.condition

import android.os.Bundle
import com.oplus.gallery.foundation.database.album.query.generator.scene.ISceneSqlGenerator

/**
 * Query only images media.
 */
internal class QueryOnlyImageSqlGenerator : ISceneSqlGenerator {
    override fun getQueryRawSql(projection: Array<String>?, queryArgs: Bundle): String {
        // Nothing is subtracted here, unlike the not-GIF generator, so GIF images are still
        // included in this column's total.
        val totalCountExpression = "album_count.image"
        return ISceneSqlGenerator.buildRawSql(totalCountExpression, projection, queryArgs)
    }

    override fun getCountRawSql(queryArgs: Bundle): String {
        val totalCountExpression = "album_count.image"
        return ISceneSqlGenerator.buildCountRawSqlForMediaCondition(totalCountExpression, queryArgs)
    }

    companion object
}
