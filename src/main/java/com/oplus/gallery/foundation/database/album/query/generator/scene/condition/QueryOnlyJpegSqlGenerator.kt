/*
 * Builds list and count SQL from album_count.jpeg alone. The rest of the query comes from the same
 * two ISceneSqlGenerator builders that the other condition generators use.
 */
package com.oplus.gallery.foundation.database.album.query.generator.scene.condition

import android.os.Bundle
import com.oplus.gallery.foundation.database.album.query.generator.scene.ISceneSqlGenerator

/**
 * Query only jpeg media.
 */
internal class QueryOnlyJpegSqlGenerator : ISceneSqlGenerator {

    override fun getQueryRawSql(projection: Array<String>?, queryArgs: Bundle): String {
        // Only the jpeg column is read; the heif column is added only in the jpeg-and-heif
        // generator. The count method must use the same expression.
        val totalCountExpression = "album_count.jpeg"
        return ISceneSqlGenerator.buildRawSql(totalCountExpression, projection, queryArgs)
    }

    override fun getCountRawSql(queryArgs: Bundle): String {
        val totalCountExpression = "album_count.jpeg"
        return ISceneSqlGenerator.buildCountRawSqlForMediaCondition(totalCountExpression, queryArgs)
    }

    companion object
}
