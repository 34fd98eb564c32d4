/*
 * A scheduler job that builds transform infos for the paths, prepares the channel that matches the
 * type, and starts it with the callback, always returning null. HEIF gets the quality as a
 * configuration before its data source is set, while HDR video gets only the data source. Only the
 * first element of the built pair is used.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.sharetransform.TransformManager
import com.oplus.gallery.framework.abilities.transform.TransformCallback
import com.oplus.gallery.framework.abilities.transform.TransformType
import com.oplus.gallery.framework.abilities.transform.channel.ITransformChannel
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext

class TransformJob(
    private val manager: TransformManager,
    private val type: TransformType,
    private val paths: List<Path>,
    private val quality: Int,
    private val callback: TransformCallback?
) : Job<Any?> {
    override fun call(jc: JobContext): Any? {
        val pair = manager.buildTransformInfos(type, paths)
        // The when has no else branch, so it must cover every TransformType; a new type needs its
        // own branch here.
        val iTransformChannel: ITransformChannel? = when(type){
            TransformType.HEIF -> {
                val param: HashMap<String, Any?> = HashMap<String, Any?>()
                param["quality"] = quality
                // If the manager's channel is null, these safe calls are skipped and the job ends
                // without starting anything.
                manager.mHeifTransformChannel?.setConfigurations(param)
                manager.mHeifTransformChannel?.setDataSource(pair.first)
                manager.mHeifTransformChannel
            }
            TransformType.HDR_VIDEO -> {
                manager.mHdrVideoTransformChannel?.setDataSource(pair.first)
                manager.mHdrVideoTransformChannel
            }
        }
        // When the channel is null the callback is never called, so callers get no completion or
        // failure signal.
        iTransformChannel?.start(callback)
        return null
    }
}
