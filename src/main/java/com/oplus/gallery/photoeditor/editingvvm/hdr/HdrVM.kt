/*
 * Serves HDR editing requests on the editing VM bus: it answers whether a strategy's effect
 * supports the image's HDR scheme, decides whether to ask the user before entering a strategy that
 * does not, and relays render and drawable-update requests to publisher channels. onCreate
 * registers the repliers and stores the duplex channels they publish to; onDestroy unregisters
 * them with the same instances. The support check reads the media item, drawables and feature
 * flags from the bus and ConfigAbilityWrapper on each call, while localHdrSwitch is read once when
 * the VM is built.
 */
package com.oplus.gallery.photoeditor.editingvvm.hdr

import android.graphics.Bitmap
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isOlivePhoto
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.framework.abilities.editing.algo.HdrScheme
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.menu.getMatchEffect
import com.oplus.gallery.photoeditor.editingvvm.notification.HdrUnSupportDialogAction
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.unregisterDuplexT
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import com.oplus.gallery.standard_lib.codec.drawable.isHdrContentValid

/**
 * hdr功能Vm
 */
class HdrVM(editingVM: EditingVM) : EditingSubVM(editingVM) {
    private val checkAlgoSupportRep = object : SingleArgReplierChannel<Int, Boolean>() {
        override fun onSingleReply(strategyID: Int): Boolean {
            return isStrategySupported(strategyID)
        }
    }

    /**
     * Read once at construction; while it is false the support check never shows the dialog.
     */
    private var localHdrSwitch: Boolean = ConfigAbilityWrapper.getBoolean("local_hdr_switch", false, false)

    private val checkSupportHdrRep = object : SingleArgReplierChannel<HdrCheckArg, Unit>() {
        override fun onSingleReply(arg: HdrCheckArg) {
            // True when the bus MediaItem is known not to be an olive photo, or when saving olive
            // is unsupported; a missing MediaItem makes the first part false, so only the feature
            // flag decides.
            val isLivePhoto =
                vmBus?.get<MediaItem>("InputArgumentsVM/MediaItem")?.isOlivePhoto == false
                        || !ConfigAbilityWrapper.getBoolean("feature_is_support_save_olive", false)

            // A missing drawable counts as false. An ALPHA_8 gray image needs only valid HDR
            // content; any other config also needs the yuv uhdr feature flag.
            val isStaticHdr = vmBus?.get<HdrImageDrawable>("Pipeline/HdrDrawable")?.let {
                if (it.grayImage.config == Bitmap.Config.ALPHA_8) {
                    it.isHdrContentValid()
                } else {
                    it.isHdrContentValid() && ConfigAbilityWrapper.getBoolean("feature_is_support_yuv_uhdr")
                }
            } ?: false

            // The bus flag is read only once the drawable check passes, and a missing flag counts
            // as false.
            val isSupportHdr = if (!isStaticHdr) {
                false
            } else {
                vmBus?.get<Boolean>("InputArgumentsVM/IsSupportHdrEdit") ?: false
            }

            // The dialog appears only when every condition holds; if any fails, for example the
            // strategy's effect supports the image's HDR scheme, the callback gets true at once.
            if (isSupportHdr &&
                localHdrSwitch &&
                arg.strategyID !in setOf(R.id.strategy_olive) &&
                !isStrategySupported(arg.strategyID) &&
                !ConfigAbilityWrapper.getBoolean("no_more_remind_in_photo_edit", false) &&
                isLivePhoto
            ) {
                // The callback is wrapped in HdrUnSupportConfirmCallback, so the caller hears true
                // when the positive button is clicked.
                vmBus?.notifyOnce(
                    "NotificationVM/NotificationAction",
                    HdrUnSupportDialogAction(confirmCallback = HdrUnSupportConfirmCallback(this@HdrVM, arg.function)),
                )
            } else {
                arg.function(true)
            }
        }
    }

    /**
     * This replier and the two below forward their argument to the duplex channel stored in
     * onCreate; while that field is null the safe call drops the argument.
     */
    private val renderRep = object : SingleArgReplierChannel<Boolean, Unit>() {
        override fun onSingleReply(arg: Boolean) {
            renderChannel?.publish(arg)
        }
    }

    private val updateHdrImageDrawableRep = object : SingleArgReplierChannel<HdrImageDrawable, Unit>() {
        override fun onSingleReply(arg: HdrImageDrawable) {
            updateHdrImageDrawableChannel?.publish(arg)
        }
    }

    private val renderSinkFrameRep = object : SingleArgReplierChannel<Boolean, Unit>() {
        override fun onSingleReply(arg: Boolean) {
            renderSinkFrameChannel?.publish(arg)
        }
    }
    /**
     * Assigned in onCreate from registerDuplex and handed back on unregister in onDestroy.
     */
    private var renderSinkFrameChannel: PublisherChannel<Boolean>? = null
    private var updateHdrImageDrawableChannel: PublisherChannel<HdrImageDrawable>? = null
    private var renderChannel: PublisherChannel<Boolean>? = null

    private fun isStrategySupported(strategyID: Int): Boolean {
        // These two strategies count as supported without consulting the session.
        if (strategyID == R.id.strategy_ai_assistant || strategyID == R.id.strategy_watermark_personalized_edit) {
            return true
        }

        // Any missing link (drawable, known HDR scheme, effect mapping or scheme list) yields
        // false; this reads InputArgumentsVM/HdrDrawable, not the Pipeline drawable used by the
        // support check.
        val hdrDrawable = vmBus?.get<HdrImageDrawable>("InputArgumentsVM/HdrDrawable") ?: return false
        val hdrType = HdrScheme.getHdrScheme(hdrDrawable.metadata.hdrType) ?: return false
        val matchEffect = strategyID.getMatchEffect() ?: return false
        return editingVM.sessionProxy.getHDRSchemes(matchEffect)?.contains(hdrType) ?: false
    }

    override fun onCreate() {
        super.onCreate()
        // With a null vmBus nothing is registered and the channel fields stay null.
        vmBus?.apply {
            register(SUPPORT_CHECK, checkSupportHdrRep)
            register(CHECK_ALGO_SUPPORT, checkAlgoSupportRep)
            register(RENDER, renderRep)

            // registerDuplex returns the publisher the repliers forward to, so until these
            // assignments run forwarded arguments are dropped.
            renderSinkFrameChannel = registerDuplex(RENDER_PIPELINE_FRAME, renderSinkFrameRep)
            updateHdrImageDrawableChannel = registerDuplex(UPDATE_HDR_IMAGE_DRAWABLE, updateHdrImageDrawableRep)
            renderChannel = registerDuplex(RENDER, renderRep)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        vmBus?.apply {
            // Unregisters using the same replier objects and the channels stored in onCreate.
            unregister(SUPPORT_CHECK, checkSupportHdrRep)
            unregister(CHECK_ALGO_SUPPORT, checkAlgoSupportRep)
            unregisterDuplexT(RENDER_PIPELINE_FRAME, renderSinkFrameRep, renderSinkFrameChannel)
            unregisterDuplexT(UPDATE_HDR_IMAGE_DRAWABLE, updateHdrImageDrawableRep, updateHdrImageDrawableChannel)
            unregisterDuplexT(RENDER, renderRep, renderChannel)
        }
    }

    companion object {
        const val TAG = "HdrVM"

        /**
         * Bus keys are the TAG plus a suffix, for example HdrVM/SupportCheck.
         */
        private const val SUPPORT_CHECK = "$TAG/SupportCheck"
        private const val CHECK_ALGO_SUPPORT = "$TAG/CheckAlgoSupport"
        private const val RENDER_PIPELINE_FRAME = "$TAG/RenderPipelineFrame"
        private const val RENDER = "$TAG/Render"
        private const val UPDATE_HDR_IMAGE_DRAWABLE = "$TAG/UpdateHdrImageDrawable"
    }
}
