/*
 * Reports which transforms are supported and builds a channel for each TransformType, passing the
 * context, storage and worker session through unchanged. isSupportTransform returns true for both
 * types. The ability holds nothing to release, so close does nothing and domainInstance returns
 * the ability itself.
 */
package com.oplus.gallery.abilities.transform

import android.content.Context
import com.oplus.appability.AbsAppAbility
import com.oplus.gallery.abilities.transform.channel.hdr.HdrVideoTransformChannel
import com.oplus.gallery.abilities.transform.channel.heif.HeifTransformChannel
import com.oplus.gallery.framework.abilities.transform.ITransformAbility
import com.oplus.gallery.framework.abilities.transform.TransformStorage
import com.oplus.gallery.framework.abilities.transform.TransformType
import com.oplus.gallery.framework.abilities.transform.channel.ITransformChannel
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession

class TransformAbilityImpl : AbsAppAbility(),
    ITransformAbility {

    override fun close() {}

    override val domainInstance: AutoCloseable get() {
        return this
    }

    override fun isSupportTransform(type: TransformType): Boolean {
        return when (type) {
            TransformType.HDR_VIDEO,
            TransformType.HEIF -> true
        }
    }

    override fun createChannel(
        type: TransformType,
        context: Context,
        storage: TransformStorage,
        workerSession: WorkerSession
    ): ITransformChannel {
        // This when has no else branch, so any new TransformType value must be given a channel
        // here before the code compiles.
        return when (type) {
            TransformType.HDR_VIDEO -> HdrVideoTransformChannel(context, storage, workerSession)
            TransformType.HEIF -> HeifTransformChannel(context, storage, workerSession)
        }
    }

    companion object
}
