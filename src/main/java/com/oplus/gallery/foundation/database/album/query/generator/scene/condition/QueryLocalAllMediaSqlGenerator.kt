/*
 * Builds list and count SQL from the sum of album_count.local_image and album_count.local_video.
 * The same expression goes to buildRawSql for rows and to buildCountRawSqlForMediaCondition for
 * the count.
 */
package com.oplus.gallery.foundation.database.album.query.generator.scene.condition

import android.os.Bundle
import com.oplus.gallery.foundation.database.album.query.generator.scene.ISceneSqlGenerator

internal class QueryLocalAllMediaSqlGenerator : ISceneSqlGenerator {

    override fun getQueryRawSql(projection: Array<String>?, queryArgs: Bundle): String {
        // The sum is SQL text, not a Kotlin value; keep it identical to the expression in
        // getCountRawSql so the rows and the count agree.
        val totalCountExpression = "album_count.local_image + album_count.local_video"
        return ISceneSqlGenerator.buildRawSql(totalCountExpression, projection, queryArgs)
    }

    override fun getCountRawSql(queryArgs: Bundle): String {
        val totalCountExpression = "album_count.local_image + album_count.local_video"
        return ISceneSqlGenerator.buildCountRawSqlForMediaCondition(totalCountExpression, queryArgs)
    }

    companion object
}
