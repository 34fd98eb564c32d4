package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import com.oplus.aiunit.vision.VisionUtils2

/**
 * Builds the invalid resource size message only when invoked.
 */
internal class ResourceSizeInvalidLog(private val resourceSize: Int) : () -> String {
    override fun invoke(): String = VisionUtils2.newLogBuilder("[updateResData] resourceSize is invalid: ")
        .append(resourceSize)
        .toString()
}
