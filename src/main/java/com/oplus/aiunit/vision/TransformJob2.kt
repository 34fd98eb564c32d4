package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.sharetransform.TransformManager
import com.oplus.gallery.foundation.ui.dialog.DialogHelper
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext

/** 转换任务 */
class TransformJob2(
    private val transformManager: TransformManager,
    val convertedMaps: HashMap<String, String?>,
    val convertedStatusMaps: HashMap<Long, Int?>,
    private val transformCompleteFunc: Function2<Map<String, String?>, Map<Long, Int?>, Unit>,
    private val dialogHelper: DialogHelper
) : Job<Any?> {
    /**
     * The same map instances are handed to transformTask with a fixed first argument of 0;
     * completion is reported through transformCompleteFunc, not the job result.
     */
    override fun call(context: JobContext): Any? {
        transformManager.transformTask(
            0,
            convertedMaps,
            convertedStatusMaps,
            transformCompleteFunc,
            dialogHelper
        )
        // Always null, so callers get no result from the job itself.
        return null
    }
}
