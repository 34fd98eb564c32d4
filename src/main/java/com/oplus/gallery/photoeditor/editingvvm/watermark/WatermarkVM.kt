/*
 * Manages watermark editing for the photo editor and drives the preview transitions that show each
 * change. The image pack's watermark info is loaded into an original and a current copy. Each UI
 * bean that arrives through the vmBus replaces the current copy, and a watermark record is then
 * emitted for the pipeline to render. When the pipeline returns the main texture for that request,
 * updateTexture pairs the pattern last shown with the new one to pick a frame, alpha or direct
 * transition, and parks bitmaps and textures until the animation-stop and render-end callbacks use
 * them. The isDrawingWatermark and watermarkAnimating flags block new edits while one is in
 * flight, and confirm writes the current copy back into the image pack only when it differs from
 * the original.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermark

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewAniUiBeanId
import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewAnimationUiBean
import com.oplus.gallery.photoeditor.gl.texure.Texture
import kotlinx.coroutines.CoroutineScope
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.util.Size
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.business_lib.model.config.PhotoEditorType
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.business_lib.model.data.location.camera.CameraDetailsHelper
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.archv2.bus.ReplierChannel
import com.oplus.gallery.foundation.opengl.transform.Matrix
import com.oplus.gallery.foundation.util.ext.runOnUIThreadImmediate
import com.oplus.gallery.foundation.util.geo.GPS
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.abilities.watermark.file.PhoneInfo
import com.oplus.gallery.framework.abilities.watermark.file.PrivacyWatermarkParams
import com.oplus.gallery.framework.abilities.watermark.file.PrivacyWatermarkStyle
import com.oplus.gallery.framework.abilities.watermark.file.RealmeWatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.file.SpringFestivalBgColor
import com.oplus.gallery.framework.abilities.watermark.file.SpringFestivalParams
import com.oplus.gallery.framework.abilities.watermark.file.SpringFestivalStyle
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkCode
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkCustomInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkFilterInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkParams
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPosition
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkSwitchAnimType
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkTextSize
import com.oplus.gallery.framework.abilities.watermark.file.isFrameTypeWatermark
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.photoeditor.dataprocess.EditingPipelineHdrImageDrawable
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.EmptyArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.subscribeDuplexT
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unregisterDuplexT
import com.oplus.gallery.photoeditor.editingvvm.unregisterT
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeDuplexT
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.DataSource
import com.oplus.gallery.photoeditor.editingvvm.operating.EditingImagePack
import com.oplus.gallery.photoeditor.editingvvm.operating.EffectRequestData
import com.oplus.gallery.photoeditor.editingvvm.operating.ExitPageListener
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecordWithInvoker
import com.oplus.gallery.photoeditor.editingvvm.preview.OverlayAlphaAnimation
import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewAnimationState
import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewRenderListenerRegisterEvent
import com.oplus.gallery.photoeditor.editingvvm.watermark.track.WatermarkTrackHelper
import com.oplus.gallery.photoeditor.gl.texure.EditingPipelineTexture
import com.oplus.gallery.photoeditor.gl.texure.MutableTexture
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.ocs.camera.ipuapi.process.watermark.WatermarkLocationParser
import com.oplus.ocs.camera.ipuapi.process.watermark.entity.WatermarkAddressBean
import java.util.Random
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Used by the top-level helpers below, which sit outside the class; it holds the same text as the
 * companion TAG, so log tags match either way.
 */
private const val TAG = "WatermarkVM"

/**
 * 隐私数据准备完成后, 通知隐私数据状态为 READY
 */
internal class ReadyPublisher(
    private val watermarkVM: WatermarkVM,
) : () -> Unit {
    /**
     * Publishes nothing while privacyDataStatusPublisher is still null, which holds until onCreate
     * registers the WatermarkVM/PrivacyWatermarkDataStatus channel.
     */
    override fun invoke() {
        watermarkVM.privacyDataStatusPublisher?.publish(PrivacyDataStatus.READY)
    }
}

/**
 * Adapts a result listener to the (IAvEffectUsage?) -> Unit shape that emitRecord takes in
 * addWatermark and refreshNonWatermarkUI; the listener is attached to whatever usage emitRecord
 * hands back.
 */
internal class ListenerRegistrar(
    private val listener: (EditorResultState) -> Unit,
) : (IAvEffectUsage?) -> Unit {
    override fun invoke(p1: IAvEffectUsage?) {
        // With a null usage nothing is attached, so the wrapped callback (error tracking or
        // preview refresh) never runs for that record.
        p1?.addResultListener(listener)
    }
}

/**
 * Returns a constant log text; as a () -> String? object it fits wherever a message supplier is
 * accepted, as AnimNormalErrorLogger does with AnimNormalErrorMessage.
 */
internal data object MissingWithoutBitmapMessage : () -> String? {
    override fun invoke(): String? {
        return "has not get withoutWatermarkBitmap,send request to pipeline"
    }
}

internal data object NullTransparentBitmapMessage : () -> String? {
    override fun invoke(): String? {
        return "startAlphaAnimation transparentBitmap is null"
    }
}

/**
 * Logs an error directly when invoked instead of supplying text.
 */
internal data object NoTransparentBitmapLogger : () -> Unit {
    override fun invoke() {
        GLog.e(TAG, "no transparentBitmap,can not startPrivacyWatermarkAnimation")
    }
}

internal data object AnimNormalErrorMessage : () -> String? {
    override fun invoke(): String? {
        return "no transparentBitmap,can not ANIM_NORMAL to ANIM_PRIVACY"
    }
}

/**
 * Logs the text supplied by AnimNormalErrorMessage under the file-level TAG.
 */
internal data object AnimNormalErrorLogger : () -> Unit {
    override fun invoke() {
        GLog.e(TAG, 3, AnimNormalErrorMessage)
    }
}

/**
 * 主纹理变化后, 重新绘制水印纹理
 */
internal class MainTextureChangedAction(
    private val watermarkVM: WatermarkVM,
    private val texture: Texture,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Redraws from the texture's own bitmap with the current pattern as target; updateTexture
     * compares it with the pattern last shown and calls MainTextureChangedCallback synchronously
     * once the transition is dispatched.
     */
    override suspend fun invoke(p1: CoroutineScope) {
        watermarkVM.updateTexture(
            texture,
            texture.bitmap,
            watermarkVM.currentWatermarkInfo?.params?.pattern,
            MainTextureChangedCallback(watermarkVM)
        )
    }
}

internal class MainTextureChangedCallback(
    private val watermarkVM: WatermarkVM,
) : WatermarkVM.TextureAction {
    /**
     * The successful flag is ignored: the shown pattern is re-read from currentWatermarkInfo so
     * the next updateTexture starts from it, and mainTexture takes whatever texture is passed,
     * null included.
     */
    override fun callback(successful: Boolean, texture: Texture?) {
        watermarkVM.updatePatternFromInfo(watermarkVM.currentWatermarkInfo)
        // Sends true on HdrVM/RenderPipelineFrame, the same value onDestroy sends and the opposite
        // of what onCreate sends for frame-type originals.
        watermarkVM.vmBus?.notifyOnce<Any>("HdrVM/RenderPipelineFrame", true)
        watermarkVM.mainTexture = texture
    }
}

internal data object PreviewObserver1 : (PreviewAnimationUiBean) -> Unit {
    /**
     * Logs every preview animation bean except ALPHA_ANIMATION ones.
     */
    override fun invoke(p1: PreviewAnimationUiBean) {
        when (p1.id) {
            // 透明度动画的事件不打印日志
            PreviewAniUiBeanId.ALPHA_ANIMATION -> {}

            else -> GLog.d(TAG, "previewObserver $p1")
        }
    }
}

internal class UpdateWithoutWatermarkPreview1(
    private val watermarkVM: WatermarkVM,
) : WatermarkVM.TextureAction {
    /**
     * Acts only on success: hands the cached HDR drawable to HdrVM, records the pattern of a copy
     * of the current info as the one on screen, and stores the texture as mainTexture; on failure
     * all three stay unchanged.
     */
    override fun callback(successful: Boolean, texture: Texture?) {
        if (successful) {
            watermarkVM.hdrDrawable?.let { drawable ->
                watermarkVM.vmBus?.notifyOnce<Any>("HdrVM/UpdateHdrImageDrawable", drawable)
            }
            // copyWatermarkInfo yields a fresh WatermarkInfo() when there is no current info, so
            // updatePatternFromInfo always gets a non-null argument here.
            val info = watermarkVM.copyWatermarkInfo()
            watermarkVM.updatePatternFromInfo(info)
            watermarkVM.mainTexture = texture
        }
    }
}

/**
 * All state lives in plain fields with no locking; they are written from bus callbacks, from the
 * main dispatcher in onMainTextureChanged and, for mainTexture, from editingVM.submitOnGLIdle.
 */
internal class WatermarkVM(editingVM: EditingVM) : EditingSubVM(editingVM) {

    companion object {
        const val TAG = "WatermarkVM"
        /**
         * Starting value of lastRandomIndex; since nextInt never returns -1, the first lot draw
         * accepts whichever greeting comes up.
         */
        const val INDEX_NONE = -1
        /**
         * Animation kinds sent to the UI as WatermarkUiBean.animType by startAnimation;
         * FRAME_TO_FRAME is the only kind that leaves watermarkAnimating false, and only FRAME_IN
         * and FRAME_TO_FRAME also mark the texture as not to be invalidated.
         */
        const val ANIM_TYPE_FRAME_TO_EMPTY = 0
        const val ANIM_TYPE_FRAME_IN = 1
        const val ANIM_TYPE_FRAME_TO_FRAME = 2
        const val ANIM_TYPE_FRAME_TO_OTHER_WATERMARK = 3
        const val ANIM_TYPE_INVALID = -1
        /**
         * Index of the location entry in displayInfoMenuData; filterDisplayInfoReplier reads
         * entries 0, 2 and 3 by literal index next to it.
         */
        const val LOCATION_POSITION = 1

        /**
         * View ids of the watermark type menu; onGetWatermarkInfo matches them against
         * EditorMenuItemViewData.viewId to filter items, and onEditorStateIconClick matches the
         * clicked id.
         */
        val NONE =
            com.oplus.gallery.photoeditor.R.id.picture3d_editor_id_watermark_none
        val SPRING =
            com.oplus.gallery.photoeditor.R.id.picture3d_editor_id_watermark_spring_festival
        val COMMON = com.oplus.gallery.photoeditor.R.id.picture3d_editor_id_watermark_common
        val HASSELBLAD =
            com.oplus.gallery.photoeditor.R.id.picture3d_editor_id_watermark_hasselblad
        val PRIVACY = com.oplus.gallery.photoeditor.R.id.picture3d_editor_id_watermark_privacy
        val FRAME = com.oplus.gallery.photoeditor.R.id.picture3d_editor_id_watermark_frame
        val STREET = com.oplus.gallery.photoeditor.R.id.picture3d_editor_id_watermark_street
        val LONELY_PLANET =
            com.oplus.gallery.photoeditor.R.id.picture3d_editor_id_watermark_lonely_planet
        val COLOR = com.oplus.gallery.photoeditor.R.id.picture3d_editor_id_watermark_color
    }

    /**
     * Called when a texture update has been handed to the preview.
     */
    fun interface TextureAction {
        /**
         * updateTexture always calls this with true and its target texture, right after
         * dispatching the transition and before any animation has finished.
         */
        fun callback(success: Boolean, texture: Texture?)
    }

    /**
     * Changed only through changeWatermarkAnimationState, which also republishes it on
     * WatermarkVM/WatermarkAnimating; while true, pattern switches and removal are refused.
     */
    var watermarkAnimating: Boolean = false
    /**
     * Set true just before a record is emitted and cleared when the matching pipeline texture
     * arrives or the without-watermark preview is applied; while true, further pattern switches
     * are refused.
     */
    internal var isDrawingWatermark: Boolean = false
    /**
     * Last settings the user had for the normal, privacy and spring patterns, written by
     * saveInfoForPattern when leaving a pattern and passed to updateInfoForPattern when returning,
     * so those settings come back.
     */
    private var normalWatermarkInfo: WatermarkInfo? = null
    private var privacyWatermarkInfo: WatermarkInfo? = null
    private var springWatermarkInfo: WatermarkInfo? = null
    /**
     * Pattern currently shown in the preview and the "from" side of updateTexture's transition; it
     * changes only through updatePatternFromInfo, which TextureAction callbacks call after the
     * transition is chosen.
     */
    private var watermarkPattern: WatermarkPattern? = WatermarkPattern.PATTERN_NO_WATERMARK
    /**
     * Index of the last greeting drawn by setSpringWatermarkLots, kept so that two draws in a row
     * differ.
     */
    private var lastRandomIndex = INDEX_NONE
    /**
     * Watermarked bitmap that playPendingAlphaAnimation fades in; refreshNonWatermarkUI recycles
     * and drops it.
     */
    internal var pendingBitmap: Bitmap? = null
    /**
     * Texture of the without-watermark image, shown by updateTextureOnAnimateStopped when a frame
     * animation stops; only the frame-leaving branches of updateTexture set it.
     */
    private var pendingTexture: Texture? = null
    /**
     * Image without any watermark; updateTexture wraps it in a new Texture on every call, and
     * refreshNonWatermarkUI shows it directly when no render is needed.
     */
    internal var withoutWatermarkBitmap: Bitmap? = null
    /**
     * Working copy edited by the UI; every change replaces it with copy() instead of mutating it.
     */
    internal var currentWatermarkInfo: WatermarkInfo? = null
    /**
     * Baseline taken when the image pack loads; isWatermarkChanged and trackWatermarkOperation
     * compare against it, and only a resolved address updates it afterwards.
     */
    private var originalWatermarkInfo: WatermarkInfo? = null
    /**
     * The watermark effect usage that currently carries effectValueObserver for key_display_rect
     * and key_transparent.
     */
    private var effectUsage: IAvEffectUsage? = null

    /**
     * Loaded on the first lot draw; random.nextInt needs at least one entry.
     */
    private val greetings by lazy {
        app.resources.getStringArray(
            com.oplus.gallery.photoeditor.R.array.picture3d_editor_array_spring_watermark_greetings
        )
    }

    /**
     * Replaced by InputArgumentsVM/PhoneInfo when the image pack loads, otherwise left at its
     * default; every watermark record carries it.
     */
    private var phoneInfo = PhoneInfo()
    /**
     * Evaluated once on first access and cached, so vmBus must already be usable then; a missing
     * EditType reads as not privacy mode.
     */
    internal val isPrivacyMode: Boolean by lazy {
        PhotoEditorType.PRIVACY_WATERMARK.tag ==
                vmBus?.get<String>("InputArgumentsVM/EditType")
    }

    /**
     * Channels created in onCreate and released in onDestroy; each is null before onCreate, so
     * every publish through them is a safe call.
     */
    private var watermarkAnimatingPublisher:
        PublisherChannel<Boolean>? = null
    private var animationNotifier:
        NotifierChannel<Unit>? = null
    private var uiBeanPublisher:
        PublisherChannel<WatermarkUiBean>? = null
    internal var privacyDataStatusPublisher:
        PublisherChannel<PrivacyDataStatus>? = null

    /**
     * First EditingPipelineHdrImageDrawable that isRemoveWatermark accepts; once set, it is never
     * replaced or cleared.
     */
    internal var hdrDrawable: HdrImageDrawable? = null
    /**
     * Latest pipeline texture, assigned on GL idle in onMainTextureChanged and by the
     * TextureAction callbacks; confirm sends it as the current preview texture.
     */
    internal var mainTexture: Texture? = null
    /**
     * Texture that the pending alpha animation overlays; updateTexture clears it on every call,
     * and only startAlphaAnimation or a non-FRAME_IN startAnimation sets it again.
     */
    private var alphaTexture: Texture? = null
    /**
     * Becomes true after the first emitted record; from then on refreshNonWatermarkUI shows the
     * cached bitmap only if the previous record was an empty watermark record.
     */
    private var hasEmitWatermarkRecord: Boolean = false
    /**
     * Whether the privacy-mode remove request has been sent or is no longer needed;
     * previewAnimationObserver and onImagePackLoaded coordinate through it, whichever runs first.
     */
    private var hasNotifyRemoveWatermark: Boolean = false

    override fun onCreate() {
        super.onCreate()
        // A pack that already carries watermark info is handled at once; otherwise
        // imagePackObserver waits, and onImagePackLoaded drops that subscription on its first
        // call.
        val imagePack = vmBus?.get<EditingImagePack>("OperatingVM/ImagePack")
        if (imagePack?.watermarkInfo == null) {
            // wait for the image pack that carries the watermark info
            vmBus?.subscribeT("OperatingVM/ImagePack", imagePackObserver)
        } else {
            onImagePackLoaded(imagePack)
        }
        vmBus?.apply {
            // registerDuplex returns the publisher for outgoing beans while the replier handles
            // requests on the same key; onDestroy releases both together through
            // unregisterDuplexT.
            uiBeanPublisher = registerDuplex("WatermarkVM/UiBean", watermarkUiBeanReplier)
            watermarkAnimatingPublisher = registerDuplex(
                "WatermarkVM/WatermarkAnimating",
                watermarkAnimatingReplier
            )
            // The subscription is kept for the notifier it returns; previewAnimationUiObserver
            // ignores incoming beans.
            animationNotifier = subscribeDuplexT(
                "PreviewVM/AnimationUiStatus",
                previewAnimationUiObserver
            )
            subscribeT("PreviewVM/PreviewAnimationState", previewAnimationObserver)

            register(
                "WatermarkVM/FilterDisplayInfo",
                filterDisplayInfoReplier
            )
            register(
                "WatermarkVM/GetWatermarkCustomInfo",
                customInfoReplier
            )
            register(
                "WatermarkVM/OnFrameAnimateStop",
                frameAnimateStopReplier
            )
            // Outside privacy mode, pipeline-frame rendering is switched off for the preview, and
            // also for HDR when the original is a frame-type watermark; cancel and onDestroy
            // switch it back on. originalWatermarkInfo is set at this point only if the pack was
            // already loaded, so a frame-type pack that arrives later skips the HDR notify.
            if (!this@WatermarkVM.isPrivacyMode) {
                notifyOnce<Any>("PreviewVM/RenderPipelineFrame", false)
                if (originalWatermarkInfo?.params?.pattern?.isFrameTypeWatermark() == true) {
                    notifyOnce<Any>("HdrVM/RenderPipelineFrame", false)
                }
            }
            // The texture, HDR drawable and effect usage observers attach after the render flags
            // are sent; unsubscribeBusChannels detaches them on confirm, cancel or destroy.
            subscribeT("Pipeline/MainTexture", mainTextureObserver)
            subscribeT("Pipeline/HdrDrawable", hdrDrawableObserver)
            subscribeT("OperatingVM/EffectUsage", effectUsageObserver)

            // Registered last, so a status published before this line has no channel;
            // onGetWatermarkInfo checks whether any status exists before publishing LOADING.
            privacyDataStatusPublisher = register("WatermarkVM/PrivacyWatermarkDataStatus")
        }
        // Outside privacy mode the location authorization dialog is requested only when the loaded
        // info already shows the location and authorization is missing.
        if (!isPrivacyMode) {
            updatePrivacyDialogState(false)
        }
    }

    /**
     * Preview size, confirm and cancel are handled only while resumed; onPause removes them, so a
     * confirm or cancel sent while paused does not reach this VM.
     */
    override fun onResume() {
        super.onResume()
        vmBus?.apply {
            register("PreviewVM/ChangePreviewSize", previewSizeReplier)
            register("OperatingAction/Confirm", confirmReplier)
            register("OperatingAction/Cancel", cancelReplier)
        }
    }

    override fun onPause() {
        super.onPause()
        vmBus?.apply {
            unregister("PreviewVM/ChangePreviewSize", previewSizeReplier)
            unregister("OperatingAction/Confirm", confirmReplier)
            unregister("OperatingAction/Cancel", cancelReplier)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Subscriptions go first, then the animation listener is removed while animationNotifier
        // is still held, then the render flags are restored before the channels that own them are
        // released.
        vmBus?.let { bus ->
            unsubscribeBusChannels()
            animationNotifier?.notify(
                PreviewAnimationUiBean(PreviewAniUiBeanId.REMOVE_ANIMATION_LISTENER)
            )
            bus.notifyOnce<Any>("PreviewVM/RenderPipelineFrame", true)
            bus.notifyOnce<Any>("HdrVM/RenderPipelineFrame", true)
            bus.unregisterDuplexT(
                "WatermarkVM/UiBean",
                watermarkUiBeanReplier,
                uiBeanPublisher
            )
            bus.unregisterDuplexT(
                "WatermarkVM/WatermarkAnimating",
                watermarkAnimatingReplier,
                watermarkAnimatingPublisher
            )
            bus.unsubscribeDuplexT(
                "PreviewVM/AnimationUiStatus",
                animationNotifier,
                previewAnimationUiObserver
            )
            bus.unregister(
                "WatermarkVM/FilterDisplayInfo",
                filterDisplayInfoReplier
            )
            bus.unregister(
                "WatermarkVM/GetWatermarkCustomInfo",
                customInfoReplier
            )
            bus.unregister(
                "WatermarkVM/OnFrameAnimateStop",
                frameAnimateStopReplier
            )
            bus.unregisterT("WatermarkVM/PrivacyWatermarkDataStatus", privacyDataStatusPublisher)
        }
    }

    /**
     * Example: with device, location and time all off and custom info empty, an empty watermark
     * record goes out through refreshNonWatermarkUI instead of an add.
     */
    private fun refreshWatermark() {
        if (currentWatermarkInfo.hasDisplayableInfo) {
            emitAddWatermark()
        } else {
            GLog.w(TAG, "[processWatermarkByCondition] hasConditionChoose false")
            refreshNonWatermarkUI()
        }
    }

    /**
     * Counterpart of the registration in updateTextureOnAnimateStopped; previewRenderListener
     * calls it on its first non-flush render end.
     */
    private fun notifyUnregisterPreviewRender() {
        vmBus?.notifyOnce<Any>(
            "PreviewVM/RenderListenerRegister",
            PreviewRenderListenerRegisterEvent.UnregisterEvent(previewRenderListener)
        )
    }

    private val frameAnimateStopReplier = object : SingleArgReplierChannel<Boolean, Unit>() {
        // Called when the frame animation stops: the without-watermark texture is shown first,
        // then, if arg is true, the bitmap queued in pendingBitmap starts fading in.
        override fun onSingleReply(arg: Boolean) {
            updateTextureOnAnimateStopped()
            if (arg) {
                playPendingAlphaAnimation()
            }
        }
    }

    /**
     * Removes the effect value observers and the four bus subscriptions only; published channels
     * and repliers stay registered until onDestroy. Confirm, cancel and onDestroy all call it.
     */
    private fun unsubscribeBusChannels() {
        vmBus?.apply {
            effectUsage?.let {
                it.removeValueObserver("key_display_rect", effectValueObserver)
                it.removeValueObserver("key_transparent", effectValueObserver)
            }
            unsubscribe("OperatingVM/EffectUsage", effectUsageObserver)
            unsubscribe("Pipeline/MainTexture", mainTextureObserver)
            unsubscribe("Pipeline/HdrDrawable", hdrDrawableObserver)
            unsubscribe("PreviewVM/PreviewAnimationState", previewAnimationObserver)
        }
    }

    private fun notifyClickedPrivacyDialogPositiveBtn() {
        // If the context isn't a GalleryApplication or the ability is absent, authorization is
        // skipped without error.
        val application = (app.applicationContext as? GalleryApplication)
        application?.getAppAbility(
            IPrivacyAuthorizingAbility::class.java
        )?.use { it.authorizePrivacy("authorize_location_resolve") }

        NetworkPermissionManager.openNetwork(app)
        // Runs in AppScope, not the VM's own scope, so address resolution is not bound to this
        // VM's lifetime.
        AppScope.launch(Dispatchers.Main) {
            refreshAddressByLatLngArray(loadLocation())
        }
        // Sets the flag on the stored bean without publishing it; when no bean is stored, the
        // value lands on a throwaway object.
        val uiBean = vmBus?.get<WatermarkUiBean>("WatermarkVM/UiBean") ?: WatermarkUiBean()
        uiBean.needShowPrivacyDialog = !isPrivacyAuthorized()
    }

    /**
     * Suspends until CameraDetailsHelper calls back, then resumes with the parsed address bean and
     * the address text; if the resolver never calls back, the caller stays suspended until
     * cancelled.
     */
    internal suspend fun loadLocation(): Pair<WatermarkAddressBean?, String?> =
        suspendCancellableCoroutine { continuation ->
            val locationArray = currentWatermarkInfo?.content?.locationArray
                ?: doubleArrayOf(Double.NaN, Double.NaN)
            // Current info without a location array falls back to a NaN pair; when
            // GPS.isLatLngValid rejects the array, the result is (null, "").
            if (GPS.isLatLngValid(locationArray)) {
                CameraDetailsHelper.resolveAddressWithCamera(app, locationArray) { addressBean, address ->
                    if (continuation.isActive) {
                        // The isActive guard keeps a continuation that was already cancelled from
                        // being resumed.
                        continuation.resume(Pair(WatermarkLocationParser.convertToWatermarkAddressBean(addressBean), address))
                    }
                }
            } else if (continuation.isActive) {
                continuation.resume(Pair(null, ""))
            }
        }

    /**
     * A null pair or blank text changes nothing. Otherwise the address goes into both original and
     * current content; no record is emitted, so the preview is not redrawn here.
     */
    internal fun refreshAddressByLatLngArray(addressPair: Pair<WatermarkAddressBean?, String?>?) {
        GLog.d(TAG, 3) { "[refreshAddressByLatLngArray] hasAddress=${!addressPair?.second.isNullOrBlank()}" }
        val address = addressPair?.second
        if (addressPair == null || address.isNullOrBlank()) {
            return
        }
        // The original is updated too and stored in the pack, so the resolved address survives a
        // cancel, which never writes currentWatermarkInfo back.
        originalWatermarkInfo = originalWatermarkInfo?.let {
            it.copy(content = it.content?.copy(location = address, cameraAddress = addressPair.first))
        }
        vmBus?.get<EditingImagePack>("OperatingVM/ImagePack")?.watermarkInfo = originalWatermarkInfo
        currentWatermarkInfo = currentWatermarkInfo?.let {
            it.copy(content = it.content?.copy(location = address, cameraAddress = addressPair.first))
        }
    }

    private val filterDisplayInfoReplier =
        object : SingleArgReplierChannel<WatermarkInfo, ArrayList<EditorMenuItemViewData>>() {
            override fun onSingleReply(watermarkImageInfo: WatermarkInfo):
                ArrayList<EditorMenuItemViewData> {
                GLog.d(TAG, "filterDisplayInfoRep $watermarkImageInfo")
                val array = ArrayList<EditorMenuItemViewData>()
                val watermarkUiBean = vmBus?.get<WatermarkUiBean>("WatermarkVM/UiBean")
                // With no content, no stored bean or no menu data, the list comes back empty.
                val watermarkContent = watermarkImageInfo.content ?: return array
                if (watermarkUiBean == null) {
                    return array
                }
                val watermarkContentMenu = watermarkUiBean.displayInfoMenuData ?: return array
                // Entry 3 is always offered; entries 0, LOCATION_POSITION and 2 need a device
                // name, a valid location and a time. Example: content with only a time gives
                // [entry 2, entry 3]. The menu must hold at least four entries.
                if (!watermarkContent.deviceName.isNullOrEmpty()) {
                    array.add(watermarkContentMenu[0])
                }
                if (GPS.isLatLngValid(watermarkContent.locationArray)) {
                    array.add(watermarkContentMenu[LOCATION_POSITION])
                }
                if (!watermarkContent.time.isNullOrEmpty()) {
                    array.add(watermarkContentMenu[2])
                }
                array.add(watermarkContentMenu[3])
                return array
            }
        }

    private val effectUsageObserver: (IAvEffectUsage) -> Unit = { usage ->
        onEffectUsageChange(usage)
    }

    private val watermarkUiBeanReplier = object : SingleArgReplierChannel<WatermarkUiBean, Unit>() {
        // Routes each request by its id; several branches change fields on the stored bean in
        // place without republishing it.
        override fun onSingleReply(arg: WatermarkUiBean) {
            GLog.d(TAG, "watermarkUiBeanReq onSingleReply ${arg.id}")
            when (arg.id) {
                WatermarkUiBeanId.CHECK_PRIVACY_AUTHORIZE -> {
                    updatePrivacyDialogState(true)
                }

                WatermarkUiBeanId.PRIVACY_DIALOG_POSITIVE_CLICK -> notifyClickedPrivacyDialogPositiveBtn()
                // Declining the dialog turns location display off, which re-renders or removes the
                // watermark through refreshWatermark.
                WatermarkUiBeanId.PRIVACY_DIALOG_NEGATIVE_CLICK -> setShowLocation(false)
                WatermarkUiBeanId.CHANGE_PRIVACY_WATERMARK_CUSTOM_INFO -> changePrivacyWatermarkCustomInfo(
                    arg.privacyContentText
                )

                WatermarkUiBeanId.ON_PRIVACY_WATERMARK_STYLE_SELECTED ->
                    onPrivacyWatermarkStyleSelected(arg.privacyLastSelectPosition)

                WatermarkUiBeanId.ON_SPRING_WATERMARK_STYLE_SELECTED ->
                    onSpringStyleSelected(arg.springLastSelectPosition)

                WatermarkUiBeanId.ON_EDITOR_STATE_ICON_SELECTED -> {
                    onEditorStateIconSelected(arg.iconSelectedViewId, arg.iconSelectedPosition)
                }

                WatermarkUiBeanId.ON_EDITOR_STATE_ICON_UNSELECTED -> {
                    onEditorStateIconUnselected(arg.iconUnselectedViewId, arg.iconUnselectedPosition)
                }

                WatermarkUiBeanId.ON_EDITOR_STATE_ICON_CLICK ->
                    onEditorStateIconClick(arg.iconClickViewId)

                WatermarkUiBeanId.SET_SPRING_WATERMARK_CUSTOMINFO -> setSpringWatermarkCustomInfo(
                    arg.springCustomInfo,
                    arg.springLastSelectPosition,
                    arg.springOnlySave
                )

                WatermarkUiBeanId.SET_SPRING_WATERMARK_LOTS -> setSpringWatermarkLots(
                    arg.springLastSelectPosition,
                    arg.springOnlySave
                )

                WatermarkUiBeanId.ON_EDITOR_CONFIG_CHANGE -> updateUIState()

                WatermarkUiBeanId.SET_SPRING_ITEM_TEXT -> {
                    val uiBean = vmBus?.get<WatermarkUiBean>("WatermarkVM/UiBean")
                        ?: WatermarkUiBean()
                    val menuData = uiBean.springWatermarkMenuData
                    menuData?.apply {
                        // Out-of-range indexes are ignored; the text id is written into the stored
                        // menu data without a publish.
                        if (arg.springItemIndex in 0 until size) {
                            menuData[arg.springItemIndex].textId = arg.springItemTextId
                        }
                    }
                }

                WatermarkUiBeanId.UPDATE_COLOR_WATERMARK_TIPS_SHOW -> updateColorWatermarkTipsShow()

                WatermarkUiBeanId.SET_WATERMARK_CUSTOM_INFO -> saveWatermarkCustomInfo(
                    arg.normalCustomInfo
                )

                WatermarkUiBeanId.MARK_SPRING_WATERMARK_USED -> markSpringWatermarkUsed()
                // These three branches only copy a flag onto the stored bean; with no bean stored,
                // nothing happens.
                WatermarkUiBeanId.SET_IS_NORMAL_LIST_VISIBLE -> {
                    vmBus?.get<WatermarkUiBean>("WatermarkVM/UiBean")?.apply {
                        isNormalListVisible = arg.isNormalListVisible
                    }
                }

                WatermarkUiBeanId.SET_IS_NORMAL_WATERMARK_VISIBLE -> {
                    vmBus?.get<WatermarkUiBean>("WatermarkVM/UiBean")?.apply {
                        isNormalWatermarkVisible = arg.isNormalWatermarkVisible
                    }
                }

                WatermarkUiBeanId.SET_IS_DEFAULT_NORMAL_WATERMARK -> {
                    vmBus?.get<WatermarkUiBean>("WatermarkVM/UiBean")?.apply {
                        isDefaultNormalWatermark = arg.isDefaultNormalWatermark
                    }
                }

                WatermarkUiBeanId.INIT_DATA -> onGetWatermarkInfo()
                else -> GLog.d(TAG, "watermarkUiBeanReq onSingleReply $arg")
            }
        }
    }

    /**
     * Runs only while the color item's corner tip is shown and first_using_color_watermark is
     * still true: it marks the color watermark as used through the settings ability and hides the
     * tip, without republishing the bean.
     */
    private fun updateColorWatermarkTipsShow() {
        val watermarkUiBean = vmBus?.get<WatermarkUiBean>("WatermarkVM/UiBean")
            ?: WatermarkUiBean()
        val watermarkTypeList = watermarkUiBean.watermarkTypeList ?: return
        val colorItem = watermarkTypeList.firstOrNull { it.viewId == COLOR }
        if (colorItem?.isCornerTipsShow == true &&
            ConfigAbilityWrapper.getBoolean("first_using_color_watermark", true, false)
        ) {
            val application = (app.applicationContext as? GalleryApplication)
            application?.getAppAbility(
                ISettingsAbility::class.java
            )?.use { it.markColorWatermarkUsed() }
            colorItem.isCornerTipsShow = false
        }
    }

    private fun onGetWatermarkInfo() {
        // LOADING is published only in privacy mode and only when no status exists yet, so a READY
        // already published is not overwritten.
        if (isPrivacyMode &&
            vmBus?.get<PrivacyDataStatus>("WatermarkVM/PrivacyWatermarkDataStatus") == null
        ) {
            privacyDataStatusPublisher?.publish(PrivacyDataStatus.LOADING)
        }
        val uiBean = vmBus?.get<WatermarkUiBean>("WatermarkVM/UiBean") ?: WatermarkUiBean()
        uiBean.id = WatermarkUiBeanId.INIT_DATA
        // Privacy mode builds only the privacy style menu below; every other menu is built inside
        // this block.
        if (!isPrivacyMode) {
            val idArray = ResourceUtils.getResourceIdArrays(
                app,
                com.oplus.gallery.photoeditor.R.array.picture3d_editor_array_watermark_id_array
            )
            // The text array follows the same privacy-support flag that later drops the PRIVACY
            // item; idArray and textArray are forced non-null, so a missing array throws.
            val textArray = ResourceUtils.getResourceIdArrays(
                app,
                if (ConfigAbilityWrapper.getBoolean("feature_is_support_privacy_watermark")) {
                    com.oplus.gallery.photoeditor.R.array.picture3d_editor_array_watermark_text_array
                } else {
                    com.oplus.gallery.photoeditor.R.array
                        .picture3d_editor_array_watermark_text_not_support_privacy_watermark
                }
            )
            val watermarkTypeList = EditorUIConfig.initEditorMenuAdapterData(
                idArray!!.toList(),
                textArray!!.toList()
            )
            val isRealme = ConfigAbilityWrapper.getBoolean("is_realme_brand")
            // View ids are distinct, so each item matches at most one branch and remove() runs at
            // most once per next().
            val iterator = watermarkTypeList.iterator()
            while (iterator.hasNext()) {
                val data = iterator.next()
                // Dropped whenever the brand flag is set, or when the feature flag is off and
                // isHasselDevice() isn't true. Example: feature off but isHasselDevice() true
                // keeps the item unless the brand flag is set.
                if (data.viewId == HASSELBLAD) {
                    val isHasselUnsupported =
                        !ConfigAbilityWrapper.getBoolean("feature_is_support_hassel_watermark") &&
                            currentWatermarkInfo?.isHasselDevice() != true
                    if (isHasselUnsupported || isRealme) {
                        iterator.remove()
                    }
                }
                // LONELY_PLANET and STREET each survive only when the brand flag and their own
                // feature flag are both set.
                if (data.viewId == LONELY_PLANET && (!isRealme ||
                        !ConfigAbilityWrapper.getBoolean("feature_is_support_lonely_planet_watermark"))
                ) {
                    iterator.remove()
                }
                if (data.viewId == STREET && (!isRealme ||
                        !ConfigAbilityWrapper.getBoolean("feature_is_support_street_watermark"))
                ) {
                    iterator.remove()
                }
                if (data.viewId == COLOR) {
                    // COLOR follows the same rule, and a kept item shows its corner tip while
                    // first_using_color_watermark is still true.
                    if (isRealme && ConfigAbilityWrapper.getBoolean("feature_is_support_color_watermark")) {
                        data.isCornerTipsShow =
                            ConfigAbilityWrapper.getBoolean("first_using_color_watermark", true, false)
                    } else {
                        iterator.remove()
                    }
                }
                if (data.viewId == PRIVACY &&
                    !ConfigAbilityWrapper.getBoolean("feature_is_support_privacy_watermark")
                ) {
                    iterator.remove()
                }
                if (data.viewId == FRAME) {
                    // FRAME needs the frame feature, no hassel feature flag, isHasselDevice() not
                    // true and the brand flag off, so wherever the HASSELBLAD item is kept for
                    // isHasselDevice(), that item, which also maps to PATTERN_FRAME, replaces it.
                    val isFrameSupported =
                        ConfigAbilityWrapper.getBoolean("feature_is_support_photo_editor_frame_watermark") &&
                            !ConfigAbilityWrapper.getBoolean("feature_is_support_hassel_watermark") &&
                            currentWatermarkInfo?.isHasselDevice() != true && !isRealme
                    if (!isFrameSupported) {
                        iterator.remove()
                    }
                }
                if (data.viewId == SPRING) {
                    GLog.d(TAG, "isSupportSpringFestivalWatermark():${isSpringFestivalSupported()}")
                    if (!isSpringFestivalSupported()) {
                        iterator.remove()
                        // continue skips marking an item that was just removed.
                        continue
                    }
                    data.isButtonBoxIconShow = true
                }
            }
            uiBean.watermarkTypeList = watermarkTypeList
            uiBean.displayInfoMenuData = EditorUIConfig.initEditorMenuAdapterData(
                app,
                com.oplus.gallery.photoeditor.R.array.picture3d_editor_array_watermark_style_id_array,
                com.oplus.gallery.photoeditor.R.array.picture3d_editor_array_watermark_style_icon_array,
                com.oplus.gallery.photoeditor.R.array.picture3d_editor_array_watermark_style_text_array,
                0
            )
            uiBean.positionMenuDate = EditorUIConfig.initTextAdapterData(
                app,
                com.oplus.gallery.photoeditor.R.array.picture3d_editor_array_watermark_position_id_array,
                com.oplus.gallery.photoeditor.R.array.picture3d_editor_array_watermark_position_text_array
            )
            uiBean.fontSizeMenuDate = EditorUIConfig.initTextAdapterData(
                app,
                com.oplus.gallery.photoeditor.R.array.picture3d_editor_array_watermark_font_size_id_array,
                com.oplus.gallery.photoeditor.R.array.picture3d_editor_array_watermark_font_size_text_array
            )
            // Without spring support, springWatermarkMenuData keeps whatever the stored bean
            // already had.
            if (isSpringFestivalSupported()) {
                uiBean.springWatermarkMenuData = EditorUIConfig.initEditorMenuAdapterData(
                    app,
                    com.oplus.gallery.photoeditor.R.array.picture3d_editor_array_spring_watermark_style_id_array,
                    com.oplus.gallery.photoeditor.R.array.picture3d_editor_array_spring_watermark_style_icon_array,
                    com.oplus.gallery.photoeditor.R.array.picture3d_editor_array_spring_watermark_style_text_array
                )
            }
        }
        uiBean.privacyWatermarkMenuData = EditorUIConfig.initEditorMenuAdapterData(
            app,
            com.oplus.gallery.photoeditor.R.array.picture3d_editor_array_privacy_watermark_style_id_array,
            com.oplus.gallery.photoeditor.R.array.picture3d_editor_array_privacy_watermark_style_icon_array,
            com.oplus.gallery.photoeditor.R.array.picture3d_editor_array_privacy_watermark_style_text_array
        )
        // Subscribers get INIT_DATA first; updateUIState then reuses the stored bean with id
        // REFRESH_BUTTON_STATE and publishes again.
        uiBeanPublisher?.publish(uiBean)
        updateUIState()
    }

    /**
     * Both settings calls do nothing when the context isn't a GalleryApplication or the ability is
     * missing.
     */
    private fun markSpringWatermarkUsed() {
        val application = (app.applicationContext as? GalleryApplication)
        application?.getAppAbility(ISettingsAbility::class.java)?.use { it.markSpringWatermarkUsed() }
    }

    private fun saveWatermarkCustomInfo(s: String?) {
        val application = (app.applicationContext as? GalleryApplication)
        application?.getAppAbility(ISettingsAbility::class.java)?.use { it.setWatermarkCustomInfo(s) }
    }

    private fun changePrivacyWatermarkCustomInfo(content: String?) {
        // The new text becomes both the displayed content and the custom info while the style is
        // kept; with no privacy params the info keeps none. A record is emitted even when the text
        // is unchanged.
        val privacyParams = currentWatermarkInfo?.privacyWatermarkParams?.let {
            it.copy(it.style, content, content)
        }
        currentWatermarkInfo = currentWatermarkInfo?.copy(privacyWatermarkParams = privacyParams)
        emitAddWatermark()
    }

    internal fun copyWatermarkInfo(): WatermarkInfo {
        return currentWatermarkInfo?.copy() ?: WatermarkInfo()
    }

    /**
     * s is the custom text, i1 the spring style position and b a save-only flag: with b true the
     * text is only stored, otherwise the style at i1 is reapplied, which emits a record; a
     * GREETING style then replaces the text with the default greeting.
     */
    private fun setSpringWatermarkCustomInfo(s: String?, i1: Int, b: Boolean) {
        currentWatermarkInfo = currentWatermarkInfo?.let {
            it.copy(springFestivalParams = it.springFestivalParams?.copy(content = s))
        }
        if (!b) {
            onSpringStyleSelected(i1)
        }
        GLog.d(
            TAG,
            "[setSpringWatermarkCustomInfo] customInfo" +
                currentWatermarkInfo?.springFestivalParams?.content
        )
    }

    /**
     * Same parameters as setSpringWatermarkCustomInfo; with no spring params nothing is drawn and
     * lastRandomIndex stays as it was.
     */
    private fun setSpringWatermarkLots(i1: Int, b: Boolean) {
        currentWatermarkInfo = currentWatermarkInfo?.let { info ->
            val springParams = info.springFestivalParams?.let { params ->
                val random = Random()
                var index: Int
                // pick a greeting that differs from the previous one
                do {
                    // Example: with previous index 2 and five greetings, draws repeat until the
                    // result is 0, 1, 3 or 4.
                    index = random.nextInt(greetings.size)
                } while (index == lastRandomIndex)
                lastRandomIndex = index
                GLog.d(TAG, "random index:$index, size:${greetings.size}")
                params.copy(content = greetings[index])
            }
            info.copy(springFestivalParams = springParams)
        }
        if (!b) {
            onSpringStyleSelected(i1)
        }
        GLog.d(
            TAG,
            "[setSpringWatermarkLots] customInfo" +
                currentWatermarkInfo?.springFestivalParams?.content
        )
    }

    private fun onEditorStateIconClick(i1: Int) {
        // NONE removes the watermark and the other type ids add one; every branch refuses while a
        // record is drawing or an animation runs, and republishes UI state so the menu keeps
        // showing the unchanged selection.
        if (i1 == NONE) {
            if (isDrawingWatermark || watermarkAnimating) {
                GLog.w(TAG) {
                    "[removeWatermark] isDrawingWatermark=$isDrawingWatermark or " +
                        "watermarkAnimating=$watermarkAnimating"
                }
                updateUIState()
                return
            }
            val afterSate = currentWatermarkInfo
            GLog.i(TAG) { "[removeWatermark] currentWatermarkInfo=$afterSate" }
            // Removal saves the settings of the pattern being left, then clears params and custom
            // info so hasWatermark no longer holds; nothing happens when no watermark is shown.
            if (afterSate?.hasWatermark() == true) {
                saveInfoForPattern(afterSate)
                currentWatermarkInfo = currentWatermarkInfo?.copy(
                    params = null,
                    customInfo = null
                )
                updateUIState()
                refreshNonWatermarkUI()
            }
        } else if (i1 == SPRING) {
            val pattern = WatermarkPattern.PATTERN_SPRING_FESTIVAL
            GLog.d(TAG, "[addSpringFestivalWatermark] start pattern:${pattern.name}")
            if (isDrawingWatermark || watermarkAnimating) {
                updateUIState()
                return
            }
            val afterState = currentWatermarkInfo
            // Re-selecting the active pattern does nothing. Spring goes straight to
            // emitAddWatermark because its params carry no show flags for hasDisplayableInfo to
            // find.
            if (afterState?.params?.pattern != pattern) {
                GLog.d(TAG, "pattern is change")
                saveInfoForPattern(afterState)
                updateInfoForPattern(pattern, springWatermarkInfo)
                updateUIState()
                emitAddWatermark()
            }
            GLog.d(TAG, "[addSpringFestivalWatermark] end")
        } else {
            when (i1) {
                COMMON -> {
                    if (isDrawingWatermark || watermarkAnimating) {
                        GLog.w(
                            TAG,
                            "[addCommonWatermark] isDrawingWatermark=$isDrawingWatermark or " +
                                "isWatermarkAnimating,can not add"
                        )
                        updateUIState()
                        return
                    }
                    val afterState = currentWatermarkInfo
                    // Common goes through refreshWatermark, so when the restored or default params
                    // show nothing, an empty watermark record is sent instead of an add.
                    if (afterState?.params?.pattern != WatermarkPattern.PATTERN_NORMAL) {
                        saveInfoForPattern(afterState)
                        updateInfoForPattern(WatermarkPattern.PATTERN_NORMAL, normalWatermarkInfo)
                        updateUIState()
                        refreshWatermark()
                    }
                }

                // The HASSELBLAD and FRAME items both produce PATTERN_FRAME.
                HASSELBLAD -> addPatternWatermark(WatermarkPattern.PATTERN_FRAME)
                PRIVACY -> addPrivacyWatermark()
                STREET -> addPatternWatermark(WatermarkPattern.PATTERN_STREET)
                LONELY_PLANET -> addPatternWatermark(WatermarkPattern.PATTERN_LONELY_PLANET)
                FRAME -> addPatternWatermark(WatermarkPattern.PATTERN_FRAME)
                COLOR -> addPatternWatermark(WatermarkPattern.PATTERN_COLOR)
            }
        }
    }

    /**
     * Passes null as saved info, so these patterns always start from defaults; saveInfoForPattern
     * keeps nothing for them anyway.
     */
    private fun addPatternWatermark(pattern: WatermarkPattern) {
        if (isDrawingWatermark || watermarkAnimating) {
            GLog.w(TAG, "[addFrameWatermark] isDrawingWatermark:$isDrawingWatermark or " +
                    "isWatermarkAnimating return")
            updateUIState()
            return
        }
        val afterState = currentWatermarkInfo

        if (afterState?.params?.pattern != pattern) {
            saveInfoForPattern(afterState)
            updateInfoForPattern(pattern, null)
            updateUIState()
            emitAddWatermark()
        }
    }

    /**
     * i1 is the selected item's view id and i2 its position; setPosition and setTextSize use the
     * position as an enum ordinal, so menu order must match the order of WatermarkPosition and
     * WatermarkTextSize.
     */
    private fun onEditorStateIconSelected(i1: Int, i2: Int) {
        when (i1) {
            com.oplus.gallery.photoeditor.R.id.picture3d_editor_id_watermark_position_top_left,
            com.oplus.gallery.photoeditor.R.id.picture3d_editor_id_watermark_position_bottom_left,
            com.oplus.gallery.photoeditor.R.id.picture3d_editor_id_watermark_position_bottom,
            com.oplus.gallery.photoeditor.R.id.picture3d_editor_id_watermark_position_center,
            com.oplus.gallery.photoeditor.R.id.picture3d_editor_id_watermark_position_top_right,
            com.oplus.gallery.photoeditor.R.id.picture3d_editor_id_watermark_position_bottom_right
            -> setPosition(i2)

            com.oplus.gallery.photoeditor.R.id.picture_editor_text_watermark_font_size_small,
            com.oplus.gallery.photoeditor.R.id.picture_editor_text_watermark_font_size_medium,
            com.oplus.gallery.photoeditor.R.id.picture_editor_text_watermark_font_size_large
            -> setTextSize(i2)

            com.oplus.gallery.photoeditor.R.id.picture3d_editor_id_watermark_model_name -> setShowDevice(
                true
            )

            com.oplus.gallery.photoeditor.R.id.picture3d_editor_id_watermark_location -> setShowLocation(
                true
            )

            com.oplus.gallery.photoeditor.R.id.picture3d_editor_id_watermark_time -> setShowTime(
                true
            )

            // Reuses the custom text stored in settings; a null value reads as "".
            com.oplus.gallery.photoeditor.R.id.picture3d_editor_id_watermark_custom_info -> {
                val customContent = ConfigAbilityWrapper.getString(
                    "watermark_custom_info_key",
                    ""
                ) ?: ""
                updateCustomInfo(customContent)
            }
        }
    }

    /**
     * Unselecting custom info stores an empty text instead of removing the object.
     */
    private fun onEditorStateIconUnselected(i1: Int, i2: Int) {
        when (i1) {
            com.oplus.gallery.photoeditor.R.id.picture3d_editor_id_watermark_model_name -> setShowDevice(
                false
            )

            com.oplus.gallery.photoeditor.R.id.picture3d_editor_id_watermark_location -> setShowLocation(
                false
            )

            com.oplus.gallery.photoeditor.R.id.picture3d_editor_id_watermark_time -> setShowTime(
                false
            )

            com.oplus.gallery.photoeditor.R.id.picture3d_editor_id_watermark_custom_info -> updateCustomInfo(
                ""
            )
        }
    }

    /**
     * Creates custom info on first use and replaces the text when it differs; the same text
     * triggers nothing. Example: "" then "abc" refreshes, a second "abc" does not.
     */
    private fun updateCustomInfo(s: String) {
        val customInfo = currentWatermarkInfo?.customInfo
        if (customInfo == null) {
            currentWatermarkInfo =
                currentWatermarkInfo?.copy(customInfo = WatermarkCustomInfo(s))
            refreshWatermark()
        } else if (customInfo.info != s) {
            currentWatermarkInfo =
                currentWatermarkInfo?.copy(customInfo = customInfo.copy(s))
            refreshWatermark()
        }
    }

    /**
     * Skipped when nothing is displayed or the size is unchanged; values()[position] throws for a
     * position outside the enum.
     */
    private fun setTextSize(position: Int) {
        val info = currentWatermarkInfo
        if (!info.hasDisplayableInfo) {
            return
        }
        if (info?.params?.textSize?.ordinal == position) {
            return
        }
        currentWatermarkInfo = currentWatermarkInfo?.copy(
            params = info?.params?.copy(textSize = WatermarkTextSize.values()[position])
        )
        updateUIState()
        emitAddWatermark()
    }

    /**
     * Same rules as setTextSize, applied to WatermarkPosition.
     */
    private fun setPosition(position: Int) {
        val info = currentWatermarkInfo
        if (!info.hasDisplayableInfo) {
            return
        }
        if (info?.params?.position?.ordinal == position) {
            return
        }
        currentWatermarkInfo = currentWatermarkInfo?.copy(
            params = info?.params?.copy(position = WatermarkPosition.values()[position])
        )
        updateUIState()
        emitAddWatermark()
    }

    private fun setShowDevice(bShow: Boolean) {
        val info = currentWatermarkInfo
        // With null params, null never equals bShow, so the method continues, the copy keeps null
        // params, and refreshWatermark then takes the empty-record path.
        if ((info?.params?.showDevice) == bShow) {
            return
        }
        currentWatermarkInfo =
            currentWatermarkInfo?.copy(params = info?.params?.copy(showDevice = bShow))
        refreshWatermark()
    }

    private fun setShowTime(bShow: Boolean) {
        val info = currentWatermarkInfo
        if ((info?.params?.showTime) == bShow) {
            return
        }
        currentWatermarkInfo =
            currentWatermarkInfo?.copy(params = info?.params?.copy(showTime = bShow))
        refreshWatermark()
    }

    /**
     * Internal so the privacy dialog's negative button can turn location display off.
     */
    internal fun setShowLocation(bShow: Boolean) {
        if ((currentWatermarkInfo?.params?.showLocation) == bShow) {
            return
        }
        val params = currentWatermarkInfo?.params?.copy(showLocation = bShow)
        currentWatermarkInfo = currentWatermarkInfo?.copy(params = params)
        refreshWatermark()
    }

    /**
     * The default action tracks a WatermarkCode.ADD_WATERMARK error for any result whose
     * algoDriveResultCode is non-zero.
     */
    private fun emitAddWatermark(
        action: ((EditorResultState) -> Unit)? = { trackWatermarkError(it, WatermarkCode.ADD_WATERMARK) }
    ) {
        addWatermark(action)
    }

    fun addWatermark(function: ((EditorResultState) -> Unit)?) {
        GLog.i(TAG, "addWatermark")

        // Set before emitting so onMainTextureChanged accepts the texture rendered for this
        // record.
        this.isDrawingWatermark = true

        // The record gets a copy() of the current info, so later replacements of
        // currentWatermarkInfo don't alter it.
        emitRecord(
            WatermarkRecord.createAddWatermarkRecord(
                currentWatermarkInfo?.copy(),
                phoneInfo,
                false
            )
        , function = ListenerRegistrar { state ->
            function?.invoke(state)
        })
        hasEmitWatermarkRecord = true
    }

    /**
     * Emits a cmd_add record from the current info, which at this point hides every field or has
     * no params, then shows the cached without-watermark bitmap at once when no render is needed;
     * otherwise the result action refreshes the preview on the UI thread.
     */
    private fun refreshNonWatermarkUI(
        action: ((EditorResultState) -> Unit)? = { runOnUIThreadImmediate { refreshPreviewIfNeed() } }
    ) {
        GLog.d(TAG, 3) { "[refreshNonWatermarkUI] isDrawingWatermark=$isDrawingWatermark" }
        // The pending fade belongs to the watermark being removed, so its bitmap is recycled and
        // must not be used anywhere after this.
        pendingBitmap?.recycle()
        pendingBitmap = null
        isDrawingWatermark = true
        val record = WatermarkRecord(
            "cmd_add",
            currentWatermarkInfo?.copy(),
            phoneInfo,
            null,
            false
        )
        // the last record is a watermark record without arguments
        val operatingRecord = vmBus?.get<OperatingRecordWithInvoker>("OperatingVM/Record")?.operatingRecord
        // Read before emitRecord below, so it describes the previous record, not the one about to
        // be sent.
        val isEmptyWatermarkRecord = operatingRecord != null &&
            operatingRecord.effectName == AvEffect.WatermarkEffect.name &&
            operatingRecord.arguments.isEmpty()
        emitRecord(record, function = ListenerRegistrar { state ->
            action?.invoke(state)
        })
        val bitmap = withoutWatermarkBitmap
        // Example: the first removal on an image with no record yet has hasEmitWatermarkRecord
        // false, so the cached bitmap is shown without waiting for the pipeline.
        if (bitmap != null && (!hasEmitWatermarkRecord || isEmptyWatermarkRecord)) {
            updateWithoutWatermarkPreview(bitmap)
        } else {
            GLog.d(
                TAG,
                "[refreshNonWatermarkUI] withoutWatermarkBitmap is null or hasEmitWatermarkRecord=" +
                    hasEmitWatermarkRecord
            )
        }
        hasEmitWatermarkRecord = true
    }

    internal fun refreshPreviewIfNeed() {
        GLog.d(TAG, 3) { "[refreshPreviewIfNeed] isDrawingWatermark=$isDrawingWatermark" }
        // Acts only while drawing is still flagged and the current info has no watermark;
        // updateWithoutWatermarkPreview clears the flag, so a preview already applied is not
        // applied again.
        if (isDrawingWatermark && currentWatermarkInfo?.hasWatermark() == false) {
            updateWithoutWatermarkPreview(withoutWatermarkBitmap)
        }
    }

    private fun updateWithoutWatermarkPreview(bitmap: Bitmap?) {
        // NO_WATERMARK as target picks the transition out of whatever is shown; the callback then
        // records the current pattern as shown.
        updateTexture(Texture(bitmap), null, WatermarkPattern.PATTERN_NO_WATERMARK) { _, _ ->
            updatePatternFromInfo(currentWatermarkInfo)
        }
        // Cleared right after the synchronous updateTexture call.
        isDrawingWatermark = false
    }

    internal fun trackWatermarkError(state: EditorResultState, code: WatermarkCode) {
        // Zero is success; any other code is tracked with the WatermarkCode ordinal, the message
        // and the current info.
        if (state.algoDriveResultCode != 0) {
            WatermarkTrackHelper.trackWatermarkError(code.ordinal, state.algoDriveResultMsg, currentWatermarkInfo)
        }
    }

    /**
     * Collapses patterns into the four groups that updateTexture transitions between; null and any
     * unlisted pattern count as no watermark.
     */
    private fun toSwitchAnimType(pattern: WatermarkPattern?): WatermarkSwitchAnimType {
        return when (pattern) {
            WatermarkPattern.PATTERN_NORMAL -> WatermarkSwitchAnimType.ANIM_NORMAL
            WatermarkPattern.PATTERN_PRIVACY -> WatermarkSwitchAnimType.ANIM_PRIVACY
            WatermarkPattern.PATTERN_NO_WATERMARK -> WatermarkSwitchAnimType.ANIM_NO_WATERMARK
            WatermarkPattern.PATTERN_FRAME,
            WatermarkPattern.PATTERN_STREET,
            WatermarkPattern.PATTERN_LONELY_PLANET,
            WatermarkPattern.PATTERN_COLOR,
            WatermarkPattern.PATTERN_SPRING_FESTIVAL
            -> WatermarkSwitchAnimType.ANIM_FRAME
            else -> WatermarkSwitchAnimType.ANIM_NO_WATERMARK
        }
    }

    /**
     * animType: one of the ANIM_TYPE_* constants
     */
    private fun startAnimation(animType: Int, texture: Texture) {
        // Publishes START_FRAME_ANIMATION with the texture size and kind on the stored bean, then
        // updates the animating flag and, for the FRAME_IN and FRAME_TO_FRAME kinds, marks the
        // texture not to be invalidated.
        GLog.i(TAG, "startFrameAnimation animType=" + animType + " texture=" + texture)
        val uiBean = vmBus?.get<WatermarkUiBean>("WatermarkVM/UiBean") ?: WatermarkUiBean()
        uiBean.id = WatermarkUiBeanId.START_FRAME_ANIMATION
        uiBean.textureSize = Size(texture.width, texture.height)
        uiBean.animType = animType
        uiBeanPublisher?.publish(uiBean)
        // FRAME_IN leaves alphaTexture null after updateTexture cleared it, so a
        // playPendingAlphaAnimation that follows sends a null animation.
        if (animType != ANIM_TYPE_FRAME_IN) {
            this.alphaTexture = texture
        }
        changeWatermarkAnimationState(
            animType != ANIM_TYPE_FRAME_TO_FRAME
        )
        if (animType == ANIM_TYPE_FRAME_IN || animType == ANIM_TYPE_FRAME_TO_FRAME) {
            animationNotifier?.notify(
                PreviewAnimationUiBean(
                    PreviewAniUiBeanId.SET_TEXTURE_NOT_INVALIDATE, notInvalidTexture = texture
                )
            )
        }
    }

    fun startAlphaAnimation(texture: Texture) {
        // Sets the overlay target, then fades in whatever pendingBitmap holds, so callers must set
        // pendingBitmap first.
        this.alphaTexture = texture
        playPendingAlphaAnimation()
    }

    private fun changeWatermarkAnimationState(isAnim: Boolean) {
        GLog.i(TAG, "changeWatermarkAnimationState watermarkAnimating= $isAnim ")
        watermarkAnimating = isAnim
        watermarkAnimatingPublisher?.publish(isAnim)
    }

    internal fun updateTexture(
        target: Texture,
        bitmap: Bitmap?,
        watermarkPattern: WatermarkPattern?,
        task: TextureAction
    ) {
        // Cleared first so a texture from an earlier transition is never overlaid on this one.
        alphaTexture = null

        // Built from the cached without-watermark bitmap on every call, but kept only by the
        // branches that leave a frame or fade in.
        val pendingTexture = Texture(withoutWatermarkBitmap)
        if (this.watermarkPattern == null) {
            this.watermarkPattern = WatermarkPattern.PATTERN_NO_WATERMARK
        }
        // Pair of the shown group and the target group. Example: shown PATTERN_NORMAL and target
        // PATTERN_FRAME give (ANIM_NORMAL, ANIM_FRAME), which starts FRAME_IN on target.
        // this.watermarkPattern is not changed here; task updates it.
        val anim = Pair(
            toSwitchAnimType(this.watermarkPattern),
            toSwitchAnimType(watermarkPattern)
        )

        when (anim) {
            Pair(WatermarkSwitchAnimType.ANIM_NO_WATERMARK, WatermarkSwitchAnimType.ANIM_FRAME),
            Pair(WatermarkSwitchAnimType.ANIM_NORMAL, WatermarkSwitchAnimType.ANIM_FRAME),
            Pair(WatermarkSwitchAnimType.ANIM_PRIVACY, WatermarkSwitchAnimType.ANIM_FRAME) ->
                startAnimation(ANIM_TYPE_FRAME_IN, target)

            // Between two frame kinds, the new texture crossfades over itself through an alpha
            // animation instead of going through startAnimation.
            Pair(WatermarkSwitchAnimType.ANIM_FRAME, WatermarkSwitchAnimType.ANIM_FRAME) -> {
                changeWatermarkAnimationState(true)
                val animation = OverlayAlphaAnimation(MutableTexture(target.bitmap), true, true, target)
                animationNotifier?.notify(
                    PreviewAnimationUiBean(PreviewAniUiBeanId.ALPHA_ANIMATION, animation)
                )
            }

            // Leaving a frame for nothing parks the bitmap and base texture until
            // frameAnimateStopReplier handles the end of FRAME_TO_EMPTY.
            Pair(WatermarkSwitchAnimType.ANIM_FRAME, WatermarkSwitchAnimType.ANIM_NO_WATERMARK) -> {
                pendingBitmap = bitmap
                this.pendingTexture = pendingTexture
                startAnimation(ANIM_TYPE_FRAME_TO_EMPTY, target)
            }

            // Leaving a frame for normal or privacy parks the same data and runs
            // FRAME_TO_OTHER_WATERMARK; the queued fade starts when the stop replier receives
            // true.
            Pair(WatermarkSwitchAnimType.ANIM_FRAME, WatermarkSwitchAnimType.ANIM_NORMAL),
            Pair(WatermarkSwitchAnimType.ANIM_FRAME, WatermarkSwitchAnimType.ANIM_PRIVACY) -> {
                pendingBitmap = bitmap
                this.pendingTexture = pendingTexture
                startAnimation(ANIM_TYPE_FRAME_TO_OTHER_WATERMARK, target)
            }

            // From no watermark to normal there is no frame to retract, so the fade starts at
            // once.
            Pair(WatermarkSwitchAnimType.ANIM_NO_WATERMARK, WatermarkSwitchAnimType.ANIM_NORMAL) -> {
                pendingBitmap = bitmap
                this.pendingTexture = pendingTexture
                startAlphaAnimation(target)
            }

            // Privacy targets need a bitmap; without one no animation is sent, yet task still runs
            // below.
            Pair(WatermarkSwitchAnimType.ANIM_NO_WATERMARK, WatermarkSwitchAnimType.ANIM_PRIVACY) -> {
                if (bitmap != null) {
                    updateTextureWithBitmap(
                        true,
                        target,
                        pendingTexture, bitmap
                    )
                }
            }

            // From normal, the preview first gets the without-watermark texture through
            // UPDATE_TEXTURE_AND_SIZE_NOT_INVALID before the fade.
            Pair(WatermarkSwitchAnimType.ANIM_NORMAL, WatermarkSwitchAnimType.ANIM_PRIVACY) -> {
                if (bitmap != null) {
                    updateTextureWithBitmap(
                        false,
                        target,
                        pendingTexture, bitmap
                    )
                }
            }

            else -> {
                // All remaining pairs, such as normal to normal or normal to none, swap the
                // preview texture directly.
                GLog.d(TAG, "updateTexture,no animation")
                vmBus?.notifyOnce("PreviewVM/CurrentTextChanged", target)
            }
        }

        // Runs for every branch, so the shown pattern is updated even when no animation was sent.
        task.callback(true, target)
    }

    private fun updateTextureWithBitmap(
        shouldNotify: Boolean,
        target: Texture,
        pendingTexture: Texture?,
        bitmap: Bitmap
    ) {
        // shouldNotify true skips the notify; only the false case, normal to privacy, sends the
        // without-watermark texture first.
        if (!shouldNotify) {
            this.animationNotifier?.notify(
                PreviewAnimationUiBean(
                    PreviewAniUiBeanId.UPDATE_TEXTURE_AND_SIZE_NOT_INVALID,
                    notInvalidTexture = pendingTexture
                )
            )
        }
        pendingBitmap = bitmap
        this.startAlphaAnimation(target)
    }

    private fun playPendingAlphaAnimation() {
        // pendingBitmap is not cleared here, so a later call replays the same bitmap until
        // refreshNonWatermarkUI or updateTexture replaces it.
        pendingBitmap?.apply {
            changeWatermarkAnimationState(true)
            // With no alphaTexture the bean carries a null animation.
            val animation = alphaTexture?.let {
                OverlayAlphaAnimation(
                    MutableTexture(this), true, true, it
                )
            }
            animationNotifier?.notify(
                PreviewAnimationUiBean(
                    PreviewAniUiBeanId.ALPHA_ANIMATION,
                    animation
                )
            )
        } ?: GLog.e(TAG, 3) { "pendingBitmap cannot be null" }
    }

    private val customInfoReplier = object : EmptyArgReplierChannel<String>() {
        override fun onEmptyReply(): String {
            return ConfigAbilityWrapper.getString(
                "watermark_custom_info_key", ""
            ) ?: ""
        }
    }

    private val previewSizeReplier = object : ReplierChannel<Rect> {
        // Expects [processRect: Boolean, rect: Rect]; fewer than two args returns null and other
        // types throw on the casts. The rect is changed in place and returned. Example: bottom
        // 2000 with a 200 px bar becomes 1800.
        override fun onReply(vararg args: Any): Rect? {
            if (args.size < 2) {
                return null
            }
            val processRect = args[0] as Boolean
            val rect = args[1] as Rect
            if (!processRect) {
                return rect
            }
            // Privacy mode subtracts its own bar height; both dimens are the landscape variants.
            if (this@WatermarkVM.isPrivacyMode) {
                rect.bottom -= app.resources.getDimensionPixelOffset(
                    com.oplus.gallery
                        .photoeditor.R.dimen.picture3d_editor_privacy_watermark_bottom_container_bar_height_landscape
                )
            } else {
                rect.bottom -= app.resources.getDimensionPixelOffset(
                    com.oplus.gallery.photoeditor.R.dimen.watermark_bottom_container_bar_height_landscape
                )
            }
            return rect
        }
    }

    private val confirmReplier = object : SingleArgReplierChannel<ExitPageListener, Unit>() {
        override fun onSingleReply(arg: ExitPageListener) {
            setCurrentWatermarkIfNeeded(arg)
        }
    }

    private val cancelReplier = object : SingleArgReplierChannel<ExitPageListener, Unit>() {
        override fun onSingleReply(arg: ExitPageListener) {
            // Cancel tracks with exit type 1, turns pipeline-frame rendering back on and leaves
            // without writing the current info into the image pack.
            trackWatermarkOperation(1)
            vmBus?.notifyOnce<Any>("PreviewVM/RenderPipelineFrame", true)
            arg.onExitPage(false)
            unsubscribeBusChannels()
        }
    }

    /**
     * Both watermarked and changed gives CHANGE, watermarked to none gives REMOVE, none to
     * watermarked gives ADD; anything else stays NONE, including a null original or current info.
     */
    private fun trackWatermarkOperation(exitTypeValue: Int) {
        val dataSource = vmBus?.get<DataSource>("InputArgumentsVM/DataSource")
        val watermarkParams = currentWatermarkInfo
        var operationType = OperationType.WATERMARK_OPERATION_NONE
        when {
            originalWatermarkInfo?.hasWatermark() == true &&
                currentWatermarkInfo?.hasWatermark() == true &&
                isWatermarkChanged(currentWatermarkInfo) ->
                operationType = OperationType.WATERMARK_OPERATION_CHANGE
            originalWatermarkInfo?.hasWatermark() == true &&
                currentWatermarkInfo?.hasWatermark() == false ->
                operationType = OperationType.WATERMARK_OPERATION_REMOVE
            originalWatermarkInfo?.hasWatermark() == false &&
                currentWatermarkInfo?.hasWatermark() == true ->
                operationType = OperationType.WATERMARK_OPERATION_ADD
        }
        WatermarkTrackHelper.trackWatermarkData(
            exitTypeValue, watermarkParams,
            operationType.ordinal, dataSource?.filePath ?: ""
        )
    }

    private fun setCurrentWatermarkIfNeeded(arg: ExitPageListener) {
        // Confirm tracks with exit type 0 before checking for changes.
        trackWatermarkOperation(0)
        if (isWatermarkChanged(currentWatermarkInfo)) {
            // A copy goes into the image pack, so later edits here don't reach it, and mainTexture
            // becomes the preview's current texture.
            vmBus?.get<EditingImagePack>("OperatingVM/ImagePack")?.apply {
                watermarkInfo = currentWatermarkInfo?.copy()
            }
            mainTexture?.let { texture ->
                vmBus?.notifyOnce<Any>("PreviewVM/CurrentTextChanged", texture)
            }
            arg.onExitPage(true)
        } else {
            arg.onExitPage(false)
        }
        unsubscribeBusChannels()
    }

    private fun isWatermarkChanged(watermartInfo: WatermarkInfo?): Boolean {
        // Compares params fields, custom text and the privacy and spring fields against the
        // original; content such as device name or address is not compared. Two null infos compare
        // equal, giving false.
        val result: Boolean = (
            watermartInfo?.params?.pattern != originalWatermarkInfo?.params?.pattern ||
                watermartInfo?.params?.showDevice != originalWatermarkInfo?.params?.showDevice ||
                watermartInfo?.params?.showLocation !=
                originalWatermarkInfo?.params?.showLocation ||
                watermartInfo?.params?.showTime != originalWatermarkInfo?.params?.showTime ||
                watermartInfo?.params?.textSize != originalWatermarkInfo?.params?.textSize ||
                watermartInfo?.params?.position != originalWatermarkInfo?.params?.position ||
                watermartInfo?.params?.displayRect != originalWatermarkInfo?.params?.displayRect ||
                watermartInfo?.customInfo?.info != originalWatermarkInfo?.customInfo?.info ||
                watermartInfo?.privacyWatermarkParams?.style !=
                originalWatermarkInfo?.privacyWatermarkParams?.style ||
                watermartInfo?.springFestivalParams?.style !=
                originalWatermarkInfo?.springFestivalParams?.style ||
                watermartInfo?.springFestivalParams?.content !=
                originalWatermarkInfo?.springFestivalParams?.content ||
                watermartInfo?.springFestivalParams?.bgColor !=
                originalWatermarkInfo?.springFestivalParams?.bgColor
            )

        return result
    }

    private val previewAnimationObserver: (PreviewAnimationState) -> Unit = { animationState ->
        if (animationState is PreviewAnimationState.AnimationEnd) {
            GLog.d(TAG, "previewAnimationObserver onAnimationEnd hasNotifyRemoveWatermark=" +
                    hasNotifyRemoveWatermark)
            // Privacy mode sends the remove request on the first animation end only, or holds it
            // back until the info arrives. The flag is set even outside privacy mode, so later
            // ends never send it again.
            if (isPrivacyMode && !hasNotifyRemoveWatermark) {
                if (currentWatermarkInfo != null) {
                    vmBus?.notifyOnce<Any>("WatermarkEditingVM/RemoveWatermarkIfNeed")
                }
                vmBus?.notifyOnce<Any>("PreviewVM/RenderPipelineFrame", false)
            }
            hasNotifyRemoveWatermark = true
            // Every animation end clears watermarkAnimating, no matter which component started the
            // animation.
            changeWatermarkAnimationState(false)
        }
    }

    private val previewAnimationUiObserver: (PreviewAnimationUiBean) -> Unit = { }

    private val watermarkAnimatingReplier =
        object : SingleArgReplierChannel<Boolean, Unit>() {
            // Lets other components set watermarkAnimating; the value is republished through
            // changeWatermarkAnimationState.
            override fun onSingleReply(arg: Boolean) {
                GLog.d(TAG, "watermarkAnimatingRep onSingleReply $arg")
                changeWatermarkAnimationState(arg)
            }
        }

    private fun onEffectUsageChange(usage: IAvEffectUsage) {
        // Only the watermark effect's usage counts; observers move from the previous usage to the
        // new one, and a repeat of the same usage still ends with one registration per key.
        if (AvEffect.WatermarkEffect.name == usage.effect.name) {
            effectUsage?.apply {
                removeValueObserver("key_display_rect", effectValueObserver)
                removeValueObserver("key_transparent", effectValueObserver)
            }
            usage.addValueObserver("key_display_rect", effectValueObserver)
            usage.addValueObserver("key_transparent", effectValueObserver)
            effectUsage = usage
        }
    }

    /**
     * key_transparent values reach this observer, but only a RectF under key_display_rect changes
     * state; the new rect then counts as a change in isWatermarkChanged.
     */
    private val effectValueObserver = IAvEffectUsage.ValueObserver { key, newValue ->
        if (key == "key_display_rect" && newValue is RectF) {
            currentWatermarkInfo = currentWatermarkInfo?.let {
                it.copy(params = it.params?.copy(displayRect = newValue))
            }
        }
    }

    private val mainTextureObserver: (Texture) -> Unit = { texture ->
        GLog.d(TAG, "mainTextureObserver $texture")
        onMainTextureChanged(texture)
    }

    /**
     * Keeps the first pipeline HDR drawable that isRemoveWatermark accepts; later drawables are
     * ignored once one is stored.
     */
    private val hdrDrawableObserver: (HdrImageDrawable) -> Unit = { imageDrawable ->
        if (this.hdrDrawable == null && imageDrawable is EditingPipelineHdrImageDrawable) {
            if (isRemoveWatermark(imageDrawable.requestCode)) {
                this.hdrDrawable = imageDrawable
            }
        }
    }

    /**
     * Packs without watermark info are skipped and the subscription stays, so loading waits for a
     * pack that has it.
     */
    private val imagePackObserver: (EditingImagePack) -> Unit = { p ->
        if (p.watermarkInfo != null) {
            onImagePackLoaded(p)
        }
    }

    private fun onImagePackLoaded(p: EditingImagePack) {
        // Unsubscribing first makes the observer path run once; onCreate may also call this
        // directly.
        vmBus?.unsubscribe("OperatingVM/ImagePack", imagePackObserver)
        p.watermarkInfo?.printWatermarkInfo()
        // Original and current start as the same object; later edits replace current through
        // copy().
        originalWatermarkInfo = p.watermarkInfo
        currentWatermarkInfo = p.watermarkInfo
        val configInfo = currentWatermarkInfo?.customInfo?.info ?: ""
        // Writes the image's custom text, or "" when there is none, into settings, replacing any
        // earlier value.
        saveWatermarkCustomInfo(configInfo)

        updatePatternFromInfo(currentWatermarkInfo)

        vmBus?.get<PhoneInfo>("InputArgumentsVM/PhoneInfo")?.let {
            phoneInfo = it
        }

        if (isPrivacyMode) {
            // If an animation end came first, the remove request it held back goes out now; if not
            // and the image has no watermark, the flag is set so later animation ends never send
            // it.
            if (hasNotifyRemoveWatermark) {
                vmBus?.notifyOnce("WatermarkEditingVM/RemoveWatermarkIfNeed")
            } else if (currentWatermarkInfo?.hasWatermark() != true) {
                hasNotifyRemoveWatermark = true
            }

            // the image has no watermark yet: re-render to obtain the base image
            if (currentWatermarkInfo?.hasWatermark() != true &&
                withoutWatermarkBitmap == null
            ) {
                GLog.i(TAG, 3) { "[onImagePackLoaded] no watermark, invalidate session" }
                editingVM.sessionProxy.invalidate()
            }
        }
    }

    private fun onPrivacyWatermarkStyleSelected(position: Int) {
        val info = currentWatermarkInfo
        // Re-selecting the current style does nothing; positions outside PrivacyWatermarkStyle are
        // logged and ignored.
        if ((info?.privacyWatermarkParams?.style?.ordinal) == position) {
            return
        }

        val style = PrivacyWatermarkStyle.values().getOrNull(position)
        if (style == null) {
            GLog.w(TAG, 5,
                "[onPrivacyWatermarkStyleSelected] position =$position , position is not a valid range"
            )
            return
        }
        val oldPrivacyWatermarkParams = info?.privacyWatermarkParams
        // With no privacy params the info keeps none. Content comes from a resource for the two
        // fixed styles and from the saved custom info for CUSTOM; copy takes style, content and
        // custom info in that order.
        currentWatermarkInfo =
            currentWatermarkInfo?.copy(
                privacyWatermarkParams = oldPrivacyWatermarkParams?.let { oldParams ->
                    val content = when (style) {
                        PrivacyWatermarkStyle.APPLY_CERTIFICATE ->
                            app.resources.getString(
                                com.oplus.gallery
                                    .photoeditor.R.string.picture_editor_privacy_watermark_for_certificate
                            )

                        PrivacyWatermarkStyle.REGISTER -> app.resources.getString(
                            com.oplus.gallery
                                .photoeditor.R.string.picture_editor_privacy_watermark_for_register
                        )

                        PrivacyWatermarkStyle.CUSTOM -> oldParams.customInfo
                    }
                    oldParams.copy(style, content, oldParams.customInfo)
                }
            )

        updateUIState()
        emitAddWatermark()
    }

    private fun onSpringStyleSelected(springStylePosition: Int) {
        val oldInfo = currentWatermarkInfo
        // values()[springStylePosition] throws for positions outside SpringFestivalStyle.
        val style = SpringFestivalStyle.values()[springStylePosition]
        val springFestivalParams = oldInfo?.springFestivalParams
        GLog.d(TAG,
            "onSpringWatermarkStyleSelected content:" +
                oldInfo?.springFestivalParams?.content
        )
        // Rotation resets to 0 and the typeface is loaded from resources on every call.
        currentWatermarkInfo =
            currentWatermarkInfo?.let { info ->
                val params = oldInfo?.params?.copy(rotation = 0)
                val typeface = app.resources.getFont(
                    com.oplus.gallery.photoeditor.R.font.source_han_serif_cn_bold
                )
                val newSpringParams = springFestivalParams?.let {
                    // GREETING swaps in the default greeting; LOTS and CUSTOM keep the current
                    // text.
                    val content = when (style) {
                        SpringFestivalStyle.GREETING -> {
                            GLog.d(TAG, "GREETING")
                            app.resources.getString(
                                com.oplus.gallery
                                    .photoeditor.R.string.picture_editor_spring_festival_default
                            )
                        }

                        SpringFestivalStyle.LOTS, SpringFestivalStyle.CUSTOM ->
                            it.content
                    }
                    val bgColor = when (style) {
                        SpringFestivalStyle.GREETING -> SpringFestivalBgColor.RED
                        // LOTS flips the background each time: RED becomes GOLD and any other
                        // color becomes RED. GREETING is always RED and CUSTOM always GOLD.
                        SpringFestivalStyle.LOTS ->
                            if (it.bgColor == SpringFestivalBgColor.RED) {
                                SpringFestivalBgColor.GOLD
                            } else {
                                SpringFestivalBgColor.RED
                            }

                        SpringFestivalStyle.CUSTOM -> SpringFestivalBgColor.GOLD
                    }
                    // Positional copy: style, background color, content.
                    it.copy(style, bgColor, content)
                }
                info.copy(
                    params = params,
                    springFestivalParams = newSpringParams,
                    watermarkTextTypeface = typeface
                )
            }
        GLog.d(TAG,
            "onSpringWatermarkStyleSelected content:" +
                oldInfo?.springFestivalParams?.content
        )
        updateUIState()
        emitAddWatermark()
    }

    private fun updateTextureOnAnimateStopped() {
        // Runs only when a frame-leaving transition parked a base texture; the render listener
        // then reports ON_ANIMATE_STOPPED after the next non-flush render. pendingTexture is not
        // cleared.
        pendingTexture?.let { texture ->
            animationNotifier?.notify(
                PreviewAnimationUiBean(
                    PreviewAniUiBeanId.UPDATE_TEXTURE_AND_SIZE_NOT_INVALID,
                    notInvalidTexture = texture
                )
            )
            vmBus?.notifyOnce<Any>(
                "PreviewVM/RenderListenerRegister",
                PreviewRenderListenerRegisterEvent.RegisterEvent(previewRenderListener)
            )
        }
    }

    private val previewRenderListener = object : PhotoEditorView.OnRenderListener {
        override fun onPreRender(flushRequestToPipeline: Boolean) {
        }

        override fun onRender(matrix: Matrix?, doRender: Boolean) {
        }

        // Only a non-flush render end counts; the listener removes itself before publishing
        // ON_ANIMATE_STOPPED, so it fires once per registration.
        override fun onRenderEnd(flush: Boolean, supportOffScreenPreview: Boolean, executeBy: Int) {
            if (!flush) {
                notifyUnregisterPreviewRender()

                val uiBean = vmBus?.get<WatermarkUiBean>("WatermarkVM/UiBean") ?: WatermarkUiBean()
                uiBean.id = WatermarkUiBeanId.ON_ANIMATE_STOPPED
                uiBeanPublisher?.publish(uiBean)
            }
        }
    }

    /**
     * True for every request once the image pack holds watermark info and the original has none.
     * Otherwise the code must match the current watermark effect request, with isRemoveEffect
     * paired with cmd_add or a non-remove effect paired with cmd_remove.
     */
    internal fun isRemoveWatermark(requestCode: Int): Boolean {
        val imagePack = vmBus?.get<EditingImagePack>("OperatingVM/ImagePack")
        if (imagePack?.watermarkInfo != null && originalWatermarkInfo?.hasWatermark() != true) {
            return true
        }

        vmBus?.get<EffectRequestData>("Pipeline/EffectRequest")?.apply {
            GLog.i(TAG, "isRemoveWatermark:$this")
            if (requestCode == this.requestCode &&
                AvEffect.WatermarkEffect.name == effectName &&
                ((isRemoveEffect && command == "cmd_add") ||
                    (!isRemoveEffect && command == "cmd_remove"))
            ) {
                return true
            }
        }
        return false
    }

    private fun onMainTextureChanged(texture: Texture) {
        // Only pipeline textures are handled; any other texture is ignored.
        if (texture is EditingPipelineTexture) {
            if (isDrawingWatermark) {
                val requestCode = texture.requestCode
                val effectData =
                    vmBus?.get<EffectRequestData>("Pipeline/EffectRequest")
                // Only the texture for the pending watermark request starts a transition; the flag
                // is cleared at once, before the launched block runs on the main dispatcher.
                if (effectData != null &&
                    requestCode == effectData.requestCode &&
                    AvEffect.WatermarkEffect.name == effectData.effectName
                ) {
                    GLog.d(TAG, "updateTexture ${currentWatermarkInfo?.params?.pattern} ")
                    // updateTexture runs with the current pattern as target; the callback records
                    // it as shown, and updateUIState follows.
                    launch(Dispatchers.Main) {
                        updateTexture(
                            texture,
                            texture.bitmap,
                            currentWatermarkInfo?.params?.pattern
                        ) { _, _ ->
                            updatePatternFromInfo(currentWatermarkInfo)
                        }
                        updateUIState()
                    }
                    isDrawingWatermark = false
                }
            }

            // mainTexture is written on GL idle, so readers can see the previous texture until
            // then.
            editingVM.submitOnGLIdle {
                mainTexture = texture
            }

            // Privacy mode makes the first pipeline texture current when the preview has none and
            // keeps pipeline-frame rendering off.
            if (isPrivacyMode) {
                if (vmBus?.get<Texture>("PreviewVM/CurrentTexture") == null) {
                    vmBus?.notifyOnce<Any>("PreviewVM/CurrentTextChanged", texture)
                }
                vmBus?.notifyOnce<Any>("PreviewVM/RenderPipelineFrame", false)
            }
        }
    }

    private fun isPrivacyAuthorized(): Boolean {
        // No ability at all counts as authorized; a null answer from the ability counts as not
        // authorized.
        val ability = (app.applicationContext as? GalleryApplication)
            ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)
            ?: return true
        return ability.use {
            it.isPrivacyAuthorized("authorize_location_resolve") ?: run {
                GLog.d(TAG, "isPrivacyAuthorized, isPrivacyAuthorized get null")
                false
            }
        }
    }

    private fun isSpringFestivalSupported() = ConfigAbilityWrapper.getBoolean(
        "feature_is_support_spring_festival_watermark"
    )

    /**
     * Internal entry point that skips re-adding an active privacy watermark; its result callback
     * also refreshes UI state on the UI thread.
     */
    internal fun addPrivacyWatermark() {
        if (isDrawingWatermark || watermarkAnimating) {
            GLog.w(TAG, 3) {
                "[addPrivacyWatermark] isDrawingWatermark:$isDrawingWatermark or isWatermarkAnimating return"
            }
            updateUIState()
            return
        }

        val afterState = currentWatermarkInfo
        if (afterState?.params?.pattern == WatermarkPattern.PATTERN_PRIVACY) {
            return
        }
        saveInfoForPattern(afterState)
        updateInfoForPattern(WatermarkPattern.PATTERN_PRIVACY, privacyWatermarkInfo)
        updateUIState()
        addWatermark { result ->
            trackWatermarkError(result, WatermarkCode.ADD_WATERMARK)
            runOnUIThreadImmediate {
                updateUIState()
            }
        }
    }

    fun updateUIState() {
        // Looks the media item up on every call; a null item is logged with the masked path and
        // treated as a supported format.
        val dataSource = vmBus?.get<DataSource>("InputArgumentsVM/DataSource")
        val localMediaItem = LocalMediaDataHelper.getLocalMediaItem(Path.fromString(dataSource?.filePath))
        if (localMediaItem == null) {
            GLog.e(
                TAG,
                "updateUIState getLocalMediaItem result is null,filePath=" +
                    PathMask.mask(dataSource?.filePath)
            )
        }
        // tag flag 4 marks a format that the Hasselblad watermark cannot be applied to
        val isSupportFormatForHassel = !(localMediaItem != null && (localMediaItem.tagFlags and 4) == 4)
        // The stored bean is reused and republished with REFRESH_BUTTON_STATE and the current
        // info.
        val uiBean = vmBus?.get<WatermarkUiBean>("WatermarkVM/UiBean") ?: WatermarkUiBean()
        uiBean.id = WatermarkUiBeanId.REFRESH_BUTTON_STATE
        uiBean.currentWatermarkInfo = currentWatermarkInfo
        uiBean.isSupportFormatForHassel = isSupportFormatForHassel
        uiBeanPublisher?.publish(uiBean)
    }

    /**
     * True when device, location or time is shown or custom text is non-empty; null info, or null
     * params with empty custom text, gives false. Example: only showTime true gives true.
     */
    private val WatermarkInfo?.hasDisplayableInfo: Boolean
        get() {
            if (this == null) {
                return false
            }
            return params?.showDevice == true ||
                params?.showLocation == true ||
                params?.showTime == true ||
                !customInfo?.info.isNullOrEmpty()
        }

    /**
     * A click from the UI only sets needShowPrivacyDialog on the stored bean. The non-click path,
     * taken from onCreate, publishes CHECK_PRIVACY_AUTHORIZE only when location display is on and
     * authorization is missing.
     */
    private fun updatePrivacyDialogState(isPrivacyClick: Boolean) {
        val uiBean = vmBus?.get<WatermarkUiBean>("WatermarkVM/UiBean") ?: WatermarkUiBean()
        if (isPrivacyClick) {
            uiBean.needShowPrivacyDialog = !isPrivacyAuthorized()
        } else {
            uiBean.needShowPrivacyDialog =
                currentWatermarkInfo?.params?.showLocation == true &&
                    !isPrivacyAuthorized()
        }
        if (!isPrivacyClick && uiBean.needShowPrivacyDialog) {
            uiBean.id = WatermarkUiBeanId.CHECK_PRIVACY_AUTHORIZE
            uiBeanPublisher?.publish(uiBean)
        }
    }

    internal fun updatePatternFromInfo(info: WatermarkInfo?) {
        // Null or unwatermarked info maps to PATTERN_NO_WATERMARK; otherwise the params' pattern
        // is used, which may be null and is normalized in updateTexture.
        watermarkPattern = if (info == null || !info.hasWatermark()) {
            WatermarkPattern.PATTERN_NO_WATERMARK
        } else {
            info.params?.pattern
        }
    }

    private fun saveInfoForPattern(watermarkInfo: WatermarkInfo?) {
        // Only normal, privacy and spring settings are kept; leaving any other pattern saves
        // nothing.
        when (watermarkInfo?.params?.pattern) {
            WatermarkPattern.PATTERN_NORMAL ->
                normalWatermarkInfo = watermarkInfo?.copy()

            WatermarkPattern.PATTERN_PRIVACY ->
                privacyWatermarkInfo = watermarkInfo?.copy()

            WatermarkPattern.PATTERN_SPRING_FESTIVAL ->
                springWatermarkInfo = watermarkInfo?.copy()

            else -> {}
        }
    }

    /**
     * Each branch copies the current info, so content and other fields carry over; curInfo's
     * params are reused as they are, and defaults are built only when none were saved. Patterns
     * without a branch leave the current info unchanged.
     */
    private fun updateInfoForPattern(
        pattern: WatermarkPattern,
        curInfo: WatermarkInfo?
    ) {
        when (pattern) {
            // Normal defaults turn on each show flag whose content text is non-blank. Example:
            // device name and time set, location blank give showDevice true, showLocation false,
            // showTime true; custom text defaults to "".
            WatermarkPattern.PATTERN_NORMAL -> {
                currentWatermarkInfo =
                    currentWatermarkInfo?.copy(
                        params = curInfo?.params ?: WatermarkParams(
                            WatermarkPattern.PATTERN_NORMAL,
                            currentWatermarkInfo?.content?.deviceName?.isNotBlank() == true,
                            currentWatermarkInfo?.content?.location?.isNotBlank() == true,
                            currentWatermarkInfo?.content?.time?.isNotBlank() == true,
                            WatermarkTextSize.MEDIUM,
                            WatermarkPosition.BOTTOM,
                            RectF(0.0f, 0.0f, 0.0f, 0.0f),
                            0,
                            0.0,
                            0.0
                        ),
                        customInfo = curInfo?.customInfo
                            ?: WatermarkCustomInfo("")
                    )
            }

            // Privacy defaults show no fields and use REGISTER with the register text and empty
            // custom info.
            WatermarkPattern.PATTERN_PRIVACY -> {
                currentWatermarkInfo =
                    currentWatermarkInfo?.copy(
                        params = curInfo?.params ?: WatermarkParams(
                            WatermarkPattern.PATTERN_PRIVACY,
                            false,
                            false,
                            false,
                            WatermarkTextSize.MEDIUM,
                            WatermarkPosition.BOTTOM,
                            RectF(0.0f, 0.0f, 0.0f, 0.0f),
                            0,
                            0.0,
                            0.0
                        ),
                        privacyWatermarkParams = curInfo?.privacyWatermarkParams
                            ?: PrivacyWatermarkParams(
                                PrivacyWatermarkStyle.REGISTER,
                                ContextGetter.context.resources
                                    .getString(com.oplus.gallery.
                                        photoeditor.R.string.picture_editor_privacy_watermark_for_register
                                    ),
                                ""
                            )
                    )
            }

            // All three start with every show flag off, which refreshWatermark would treat as
            // empty, so addPatternWatermark adds them through emitAddWatermark.
            WatermarkPattern.PATTERN_FRAME,
            WatermarkPattern.PATTERN_LONELY_PLANET,
            WatermarkPattern.PATTERN_COLOR -> {
                currentWatermarkInfo = currentWatermarkInfo?.copy(
                    params = curInfo?.params ?: WatermarkParams(
                        pattern,
                        false,
                        false,
                        false,
                        WatermarkTextSize.MEDIUM,
                        WatermarkPosition.BOTTOM,
                        RectF(0.0f, 0.0f, 0.0f, 0.0f),
                        0,
                        0.0,
                        0.0
                    )
                )
            }

            // Street keeps any existing street info, saved or current, and fills in the street
            // filter text only when the filter text is missing or empty.
            WatermarkPattern.PATTERN_STREET -> {
                currentWatermarkInfo =
                    currentWatermarkInfo?.copy(
                        params = curInfo?.params ?: WatermarkParams(
                            pattern,
                            false,
                            false,
                            false,
                            WatermarkTextSize.MEDIUM,
                            WatermarkPosition.BOTTOM,
                            RectF(0.0f, 0.0f, 0.0f, 0.0f),
                            0,
                            0.0,
                            0.0
                        ),
                        realmeWatermarkInfo =
                            (curInfo?.realmeWatermarkInfo ?: currentWatermarkInfo?.realmeWatermarkInfo)
                                ?.run {
                                    if (filter?.info.isNullOrEmpty()) {
                                        this.copy(
                                            filter = WatermarkFilterInfo(
                                                ContextGetter.context.resources
                                                    .getString(com.oplus.gallery
                                                        .photoeditor.R.string.picture_editor_text_watermark_street)
                                            )
                                        )
                                    } else {
                                        this
                                    }
                                }
                                ?: RealmeWatermarkInfo(
                                    filter = WatermarkFilterInfo(
                                        ContextGetter.context.resources
                                            .getString(com.oplus.gallery
                                                .photoeditor.R.string.picture_editor_text_watermark_street)
                                    )
                                )
                    )
            }

            // Spring defaults to GREETING with the default greeting text; the other
            // WatermarkParams fields take their declared defaults.
            WatermarkPattern.PATTERN_SPRING_FESTIVAL -> {
                currentWatermarkInfo =
                    currentWatermarkInfo?.copy(
                        params =
                            curInfo?.params
                                ?: WatermarkParams(
                                    pattern = WatermarkPattern.PATTERN_SPRING_FESTIVAL,
                                    rotation = 0
                                ),
                        springFestivalParams =
                            curInfo?.springFestivalParams
                                ?: SpringFestivalParams(
                                    style = SpringFestivalStyle.GREETING,
                                    content = ContextGetter.context.resources.getString(
                                        com.oplus
                                            .gallery.photoeditor.R.string.picture_editor_spring_festival_default
                                    )
                                )
                    )
            }

            else -> {}
        }
    }
}
