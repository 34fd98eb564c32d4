/*
 * Appends a where-clause condition made of two groups joined by OR. The media_type 3 group comes
 * first and the media_type 1 group second. Each group requires a non-null senior_result and a
 * senior_result_version equal to the quoted version from SeniorSelectDBOperation. Both versions
 * are read each time the builder runs, so a changed version is used by the next query.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.ext.appendBracket
import com.oplus.gallery.foundation.util.ext.quote
import com.oplus.gallery.framework.abilities.scan.seniorselect.SeniorSelectDBOperation

/**
 * Appends the condition matching videos or images whose senior result has the current version.
 */
object ImageVideoSeniorQueryBuilder : (StringBuilder) -> Unit {
    override fun invoke(it: StringBuilder) {
        it.appendBracket(VideoSeniorQueryBracket)
        it.append(" OR ")
        it.appendBracket(ImageSeniorQueryBracket)
    }
    private val VideoSeniorQueryBracket: (StringBuilder) -> Unit = {
        it.append("media_type = 3")
            .append(" AND ")
            .append("senior_result IS NOT NULL")
            .append(" AND ")
            .append("senior_result_version = ${quote(SeniorSelectDBOperation.getVideoSeniorResultVersion())}")
    }
    private val ImageSeniorQueryBracket: (StringBuilder) -> Unit = {
        it.append("media_type = 1")
            .append(" AND ")
            .append("senior_result IS NOT NULL")
            .append(" AND ")
            .append("senior_result_version = ${quote(SeniorSelectDBOperation.getImageSeniorResultVersion())}")
    }

}
