/*
 * Builds list and count SQL whose media expression is album_count.image minus album_count.gif. The
 * shared builders in ISceneSqlGenerator use it for both the rows and the count.
 */
package com.oplus.gallery.foundation.database.album.query.generator.scene.condition

import android.os.Bundle
import com.oplus.gallery.foundation.database.album.query.generator.scene.ISceneSqlGenerator

/**
 * Query only images media but not gif.
 */
internal class QueryOnlyImageNotGifSqlGenerator : ISceneSqlGenerator {
    override fun getQueryRawSql(projection: Array<String>?, queryArgs: Bundle): String {
        // This is SQL text, so the database does the subtraction; a row with image 10 and gif 3
        // yields 7. getCountRawSql repeats the same expression.
        val totalCountExpression = "album_count.image - album_count.gif"
        return ISceneSqlGenerator.buildRawSql(totalCountExpression, projection, queryArgs)
    }

    override fun getCountRawSql(queryArgs: Bundle): String {
        val totalCountExpression = "album_count.image - album_count.gif"
        return ISceneSqlGenerator.buildCountRawSqlForMediaCondition(totalCountExpression, queryArgs)
    }

    companion object
}
