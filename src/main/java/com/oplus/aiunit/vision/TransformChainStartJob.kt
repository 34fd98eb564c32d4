/*
 * Wraps a transform manager call as a scheduler job. When run, it starts a transform task over the
 * converted URI and status maps, then returns null.
 */
package com.oplus.aiunit.vision

import android.net.Uri
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.sharetransform.TransformManager
import com.oplus.gallery.foundation.ui.dialog.DialogHelper
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext

/** 转换任务 */
class TransformChainStartJob(
    private val transformManager: TransformManager,
    val convertedMaps: HashMap<String, Uri?>,
    val convertedStatusMaps: HashMap<String, Pair<String, String?>>,
    private val transformCompleteFunc: (Map<Path, Uri?>, Map<String, Pair<String, String?>>) -> Unit,
    private val dialogHelper: DialogHelper
) : Job<Any?> {
    override fun call(context: JobContext): Any? {
        // The same map instances, also exposed as public properties, are handed to the task. The
        // cast only relaxes the static key type to nullable String; no copy is made.
        transformManager.transformTask(
            0,
            convertedMaps as MutableMap<String?, Uri?>,
            convertedStatusMaps,
            transformCompleteFunc,
            dialogHelper
        )
        return null
    }
}
