/*
 * Builds list and count SQL whose expression adds album_count.jpeg and album_count.heif. The
 * shared builders get one combined total for both the rows and the count.
 */
package com.oplus.gallery.foundation.database.album.query.generator.scene.condition

import android.os.Bundle
import com.oplus.gallery.foundation.database.album.query.generator.scene.ISceneSqlGenerator

/**
 * Query only jpeg and heif media.
 */
internal class QueryOnlyJpegAndHeifSqlGenerator : ISceneSqlGenerator {
    override fun getQueryRawSql(projection: Array<String>?, queryArgs: Bundle): String {
        // The sum is written as SQL text, so the database computes it; a row with jpeg 5 and heif
        // 2 yields 7. The count method repeats this expression.
        val totalCountExpression = "album_count.jpeg + album_count.heif"
        return ISceneSqlGenerator.buildRawSql(totalCountExpression, projection, queryArgs)
    }

    override fun getCountRawSql(queryArgs: Bundle): String {
        val totalCountExpression = "album_count.jpeg + album_count.heif"
        return ISceneSqlGenerator.buildCountRawSqlForMediaCondition(totalCountExpression, queryArgs)
    }

    companion object
}
