/*
 * Dispatches a single Consumer implementation to one of fifteen fixed actions, chosen by the
 * integer type given at construction. The companion object holds one shared instance per type from
 * 0 to 14, so callers pass a ready-made consumer such as runnableRunner instead of writing a
 * lambda. When accept runs, it casts the item to the type the selected action expects and then
 * calls into it, so an item of the wrong type throws ClassCastException. Types outside 0 to 13,
 * including 14, fall through to the OUAFile branch.
 */
package com.oplus.aiunit.vision

import com.oplus.aiunit.core.callback.DetectStateCallback
import com.oplus.gallery.foundation.database.helper.InsertFileNameContentType
import com.oplus.gallery.foundation.database.helper.PrivacyPersonalInfoTableHelper
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.framework.abilities.hardware.audio.IAudioVolumeController
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.ImageFile
import com.oplus.gallery.framework.editingability.track.mergeUIOverlayArg
import com.oplus.gallery.framework.editingability.track.usage.AvEffectUsage
import com.oplus.gallery.pictureeditorpage.frame.data.EditCacheEntry
import com.oplus.gallery.videoeditorpage.resource.data.MusicResponseBean
import com.oplus.gallery.videoeditorpage.resource.data.TemplateResponseBean
import com.oplus.travelengine.IFeatureCallback
import com.oplus.travelengine.engine.OCarEngine
import com.soldalix.util.OUAFile
import java.util.function.Consumer

/**
 * Consumer whose action on the accepted item is selected by [type].
 */
class ActionConsumer(private val type: Int) : Consumer<Any?> {
    companion object {
        @JvmField
        val detectStateStart = ActionConsumer(0)
        @JvmField
        val gestureAnimatorListener = ActionConsumer(1)
        @JvmField
        val runnableRunner = ActionConsumer(2)
        @JvmField
        val unmutedVolumeAction = ActionConsumer(3)
        @JvmField
        val mutedVolumeAction = ActionConsumer(4)
        @JvmField
        val makeDebugUploadData = ActionConsumer(5)
        @JvmField
        val mergeUiOverlayArg = ActionConsumer(6)
        @JvmField
        val clearEditCache = ActionConsumer(7)
        @JvmField
        val musicSourcePrivacy = ActionConsumer(8)
        @JvmField
        val templateSourcePrivacy = ActionConsumer(9)
        @JvmField
        val naviFeatureAvailable = ActionConsumer(10)
        @JvmField
        val travelEngineFeatureAvailable = ActionConsumer(11)
        @JvmField
        val addressToCarFeatureAvailable = ActionConsumer(12)
        @JvmField
        val addressCollectFeatureAvailable = ActionConsumer(13)
        /**
         * Code 14 has no branch of its own and reaches the else case of accept.
         */
        @JvmField
        val releaseOuaFile = ActionConsumer(14)
    }

    override fun accept(it: Any?) {
        // Every branch except 7 uses a non-null cast, so a null item throws NullPointerException
        // there.
        when (type) {
            0 -> (it as DetectStateCallback).onStart()
            // Calls start and then stop on the listener, in that order, with the same argument 32
            // for both.
            1 -> {
                val listener = it as GestureAnimator.OnAnimatedListener
                val s = GestureAnimator.TAG
                listener.onAnimationStart(32)
                listener.onAnimationStop(32)
            }
            2 -> (it as Runnable).run()
            3 -> (it as IAudioVolumeController.AudioStateChangedListener).onUnmutedFromVolumeChangedAction()
            4 -> (it as IAudioVolumeController.AudioStateChangedListener).onMutedFromVolumeChangedAction()
            5 -> (it as ImageFile).makeDebugUploadData()
            6 -> mergeUIOverlayArg(it as AvEffectUsage)
            // The nullable cast lets a null entry through without error, and clear is then
            // skipped.
            7 -> (it as EditCacheEntry?)?.clear()
            // Branches 8 and 9 pass the bean's two name fields to the privacy helper, tagged as
            // music source or theme source respectively.
            8 -> (it as MusicResponseBean.SongListBean).let {
                PrivacyPersonalInfoTableHelper.insertPersonalInfoCollectionFileNameContentInIO(it.zhName, it.enName, InsertFileNameContentType.MUSIC_SOURCE)
            }
            9 -> (it as TemplateResponseBean.TemplateListBean).let {
                PrivacyPersonalInfoTableHelper.insertPersonalInfoCollectionFileNameContentInIO(it.templateName, it.enName, InsertFileNameContentType.THEME_SOURCE)
            }
            // Branches 10 to 13 pass the callback stub to the matching OCarEngine query; if
            // getService returns null, nothing is called.
            10 -> (it as IFeatureCallback.Stub).let {
                OCarEngine.getService()?.naviFeatureAvailable(it)
            }
            11 -> (it as IFeatureCallback.Stub).let {
                OCarEngine.getService()?.travelEngineFeatureAvailable(it)
            }
            12 -> (it as IFeatureCallback.Stub).let {
                OCarEngine.getService()?.addressToCarFeatureAvailable(it)
            }
            13 -> (it as IFeatureCallback.Stub).let {
                OCarEngine.getService()?.addressCollectFeatureAvailable(it)
            }
            else -> (it as OUAFile.FileEntry).let { OUAFile.handleFileEntry(it) }
        }
    }
}
