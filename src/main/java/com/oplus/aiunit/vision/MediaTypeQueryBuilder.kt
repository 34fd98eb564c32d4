/*
 * Appends a SQL where clause to the given builder. It selects media of one type whose
 * local_media._data path does not appear among the senior_media rows that have a non-null result
 * for the given version.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.ext.appendBracket
import com.oplus.gallery.foundation.util.ext.quote

class MediaTypeQueryBuilder(
    private val type: Int,
    private val seniorResultVersion: String
) : (StringBuilder) -> Unit {
    override fun invoke(
        buildWhereClause: StringBuilder
    ) {
        buildWhereClause.run {
            append("media_type = $type")
            append(" AND ")
            // Skip media that already has a senior result for this version
            appendBracket {
                append("local_media._data")
                append(" NOT IN ")
                appendBracket {
                    append(" SELECT _data FROM senior_media")
                    append(" WHERE ")
                    appendBracket {
                        append("senior_result IS NOT NULL")
                        append(" AND ")
                        // Because of NOT IN, media with a null senior_result, or with a result for
                        // a different version, still match. quote makes the version a string
                        // literal, not bare SQL.
                        append("senior_result_version = ${quote(seniorResultVersion)}")
                    }
                }
            }
        }
    }
}
