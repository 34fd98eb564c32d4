/*
 * Builds the invalid-resource-count message only when logged, appending the count after the
 * prefix.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import com.oplus.aiunit.vision.LogTextBuilderUtils

internal class ResourceSizeInvalidLog(private val resourceSize: Int) : () -> String {
    override fun invoke(): String = LogTextBuilderUtils.newLogBuilder("[updateResData] resourceSize is invalid: ")
        .append(resourceSize)
        .toString()
}
