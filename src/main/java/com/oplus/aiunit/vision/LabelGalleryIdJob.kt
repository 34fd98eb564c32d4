/*
 * Wraps the label gallery id lookup in a scheduler job, so the database query runs when the
 * scheduler calls the job rather than at construction.
 */
package com.oplus.aiunit.vision

import android.content.Context
import com.oplus.gallery.business_lib.model.data.base.utils.SearchDBHelper
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext

internal class LabelGalleryIdJob(
    private val context: Context,
    private val labelName: String,
    private val labelType: Int
) : Job<Any?> {
    /**
     * The job context is not read, and the result is typed Any? only, so callers must cast it.
     */
    override fun call(jc: JobContext): Any? =
        SearchDBHelper.getLabelGalleryIdList(context, labelName, labelType)
}
