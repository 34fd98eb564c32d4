/*
 * Connects an HDR gray-map overlay to the photo editor's GL preview and to the editor's enter and
 * exit transitions. The scene keeps an HdrImageEntry in the adapter's TextureDrum under
 * EditCacheType.HDR_IMAGE, a copy in the pre slot and the live object in the post slot, and most
 * reads go through getHdrImageEntry, which forces enable off when hdrImageSwitchState is false.
 * start creates the HdrImageController on first use and attaches it together with the transition
 * and the burn-in preventer. stop and home or recent key events detach them, and the next window
 * focus gain reattaches; destroy also detaches. registerObserver and unregisterObserver add and
 * remove the same set of listeners, while edit complete, cancel and the result-extras paths read
 * stored entries to update the transition and the returned Bundle.
 */
package com.oplus.gallery.pictureeditorpage.scene

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.util.Size
import android.view.View
import android.view.ViewTreeObserver
import com.oplus.gallery.addon.DisplayEventReceiverManager
import com.oplus.gallery.addon.HdrSdrManager
import com.oplus.gallery.addon.IBrightnessHdrSdrListener
import com.oplus.gallery.addon.IBrightnessScaleListener
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.ui.widget.ClipBoundTransitionView
import com.oplus.gallery.foundation.ui.wrapper.IViewPosture
import com.oplus.gallery.foundation.uikit.broadcast.bus.HomeRecentListener
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ScreenBurnInPreventer
import com.oplus.gallery.foundation.util.multiprocess.TransBitmapBinder
import com.oplus.gallery.framework.abilities.config.IConfigListener
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrParameters
import com.oplus.gallery.framework.abilities.watermark.file.isFrameTypeWatermark
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.photoeditor.editingvvm.hdr.DefaultEdrParamsGetter
import com.oplus.gallery.pictureeditorpage.app.adjustment.EditorAdjustmentState
import com.oplus.gallery.pictureeditorpage.app.filter.EditorFilterState
import com.oplus.gallery.pictureeditorpage.app.preview.section.CropPosition
import com.oplus.gallery.pictureeditorpage.app.rotateclip.EditorRotateClipState
import com.oplus.gallery.pictureeditorpage.app.watermark.WatermarkImagePack
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.data.EditCacheType
import com.oplus.gallery.pictureeditorpage.hdrimage.HdrImageController
import com.oplus.gallery.pictureeditorpage.hdrimage.HdrImageEditorTransition
import com.oplus.gallery.pictureeditorpage.hdrimage.HdrImageEntry
import com.oplus.gallery.pictureeditorpage.hdrimage.render.HdrImageRenderProxyFactory
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The default textureDrum comes from the adapter, and the superclass receives a callback that
 * files each new HDR entry into that drum.
 */
class HdrImageEditScene(
    private val glRootView: View,
    private val gestureAnimator: GestureAnimator,
    adapter: EditorPhotoDataAdapter,
    private val photoEditorView: PhotoEditorView,
    internal val activity: BaseActivity,
    private val textureDrum: EditorPhotoDataAdapter.TextureDrum = adapter.textureDrum
) : HdrImageScene(
    { hdrImageEntry ->
        val type = EditCacheType.HDR_IMAGE
        /**
         * The pre slot gets a separate object made with copy(), while the post slot keeps the very
         * object passed in; a null entry stores null in both slots.
         */
        textureDrum.addPreExtendResource(type, hdrImageEntry?.copy())
        textureDrum.addPostExtendResource(type, hdrImageEntry)
    }
), IPhotoEditTransition, ViewTreeObserver.OnWindowFocusChangeListener, BaseActivity.OnUserInteractionListener {

    companion object {
        private const val TAG = "HdrImageEditScene"

        /**
         * Delay in milliseconds that onUserInteraction passes to postDelayed before
         * notifyEnterTransitionFinish runs after a touch.
         */
        private const val IDLE_TIMEOUT = 198L
    }

    private var hdrImageEditorTransition: HdrImageEditorTransition? = null

    private var hdrImageController: HdrImageController? = null

    // Set to true whenever HDR is detached by stop or a home or recent key, so that
    // onWindowFocusChanged reattaches on the next focus gain; clearing it there makes one detach
    // lead to exactly one reattach.
    private var shouldReattach = false

    // Written by brightnessScaleListener and read by editComplete to choose enableHdr or
    // disableHdr on the transition; it stays true until the first callback arrives.
    internal var brightnessToggleStateEnabled = true

    private val homeRecentListener: HomeRecentListener = HomeRecentListener(
        arrayOf("homekey", "recentapps")
    ) { reason ->
        GLog.d(TAG) {
            "Renderer, rendererReceiver Receive key event reason $reason, DISABLE_DOLBY_EDR, " +
                "shouldReattach: $shouldReattach"
        }
        // The guard skips a second detach when several key events arrive before focus returns.
        if (!shouldReattach) {
            shouldReattach = true
            detachHdr()
        }
    }

    // Ignores the new config value and only asks the controller to redraw, so the next frame picks
    // up the switch through getHdrImageEntry.
    private val localHdrSwitchListener: IConfigListener = IConfigListener { _ ->
        hdrImageController?.invalidate()
    }

    // Lazy, so the feature flag is first read inside the coroutine that registerObserver or
    // unregisterObserver launches.
    internal val isSupportEdrListener by lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_support_edr_listener")
    }

    internal val brightnessScaleListener: IBrightnessScaleListener = IBrightnessScaleListener { toggle, scale ->
        GLog.i(TAG) { "onBrightnessScale toggle $toggle, scale $scale" }
        // Only zero means off; for example toggle 0 gives false, while 1 or any other value gives
        // true.
        val enable = toggle != 0
        GLog.i(TAG) { "onBrightnessScale state: $brightnessToggleStateEnabled -->  $enable" }
        brightnessToggleStateEnabled = enable
    }

    internal val brightnessHdrSdrListener: IBrightnessHdrSdrListener = IBrightnessHdrSdrListener { scaleFactor ->
        GLog.i(TAG, "onBrightnessHdrSdr scaleFactor: $scaleFactor")
    }

    // switchOn is called in attachHdr and switchOff in detachHdr. Both callbacks do nothing to the
    // entry when it is missing or disabled. A warning marks the entry inWarn and redraws, and
    // highlighting clears inWarn and redraws with invalidate(true). onHighlightScreen returns true
    // only when it acted.
    internal val screenBurnInPreventer = object : ScreenBurnInPreventer(300000L) {
        override fun onBurnInWarn() {
            GLog.d(TAG, "onBurnInWarn. ${getHdrImageEntry()?.enable}")
            val entry = getHdrImageEntry()
            if (entry?.enable != true) {
                return
            }
            // Each getHdrImageEntry call reads the drum again and reapplies the switch check, so
            // this writes to whatever entry is current at that moment.
            getHdrImageEntry()?.inWarn = true
            hdrImageController?.invalidate()
        }

        override fun onHighlightScreen(): Boolean {
            val entry = getHdrImageEntry()
            val result = if (entry?.enable != true) {
                false
            } else {
                getHdrImageEntry()?.inWarn = false
                hdrImageController?.invalidate(true)
                true
            }
            GLog.d(TAG, "onHighlightScreen. result $result")
            return result
        }
    }

    // Built from the root view's visible-rect and window-location methods plus the gesture
    // animator; editComplete uses it to fill EdrParameters.
    private val edrParamsGetter = DefaultEdrParamsGetter(
        glRootView::getLocalVisibleRect,
        glRootView::getLocationInWindow,
        gestureAnimator
    )

    // Created on first call to getItemUnSupportEditTips and reused afterwards.
    private val unsupportTips by lazy {
        HdrImageUnsupportTips(activity, this)
    }

    val renderProxyFactory: HdrImageRenderProxyFactory by lazy {
        HdrImageRenderProxyFactory(adapter, this)
    }

    // inWarn is cleared first so a reattach starts without a leftover burn-in dimming, then the
    // controller and the transition attach, and the burn-in timer starts last.
    private fun attachHdr(isTransition: Boolean) {
        getHdrImageEntry()?.inWarn = false
        hdrImageController?.onAttach(glRootView, gestureAnimator, isTransition)
        hdrImageEditorTransition?.attach()
        screenBurnInPreventer.switchOn()
    }

    // Coming back from adjustment, rotate-clip or filter keeps the HDR entry and restores its
    // full, uncropped state; coming from any other state drops the HDR_IMAGE extend value from the
    // drum.
    override fun <T : EditorBaseState> beforePushTexture(fromState: Class<T>) {
        if (fromState == EditorAdjustmentState::class.java ||
            fromState == EditorRotateClipState::class.java ||
            fromState == EditorFilterState::class.java
        ) {
            getHdrImageEntry()?.let { swapToFullDrawable(it) }
        } else {
            textureDrum.deleteExtendSourceValue(EditCacheType.HDR_IMAGE)
        }
    }

    // Runs in reverse order to attachHdr: the burn-in timer stops before the controller and the
    // transition detach.
    private fun detachHdr() {
        screenBurnInPreventer.switchOff()
        hdrImageController?.onDetach()
        hdrImageEditorTransition?.detach()
    }

    // A transition is built only for a ClipBoundTransitionView and only when the current entry is
    // enabled and has a drawable. Otherwise the method returns early and any earlier transition is
    // kept.
    override fun createTransition(transitionView: View, size: Size) {
        GLog.d(
            TAG,
            "createTransition. " +
                "${transitionView.javaClass.simpleName}, " +
                "$size, " +
                "${hdrImageSwitchState}, " +
                "${rotation}"
        )
        if (transitionView !is ClipBoundTransitionView) {
            return
        }

        getHdrImageEntry()
            ?.takeIf { it.enable }
            ?.takeIf { it.drawable != null } ?: return

        val dstRect = Rect()
        transitionView.getDestinationBound(dstRect)

        // The drawable supplier rereads the entry on each call, so a later disable or removal
        // makes the transition see null instead of a stale drawable.
        hdrImageEditorTransition = HdrImageEditorTransition(
            transitionView,
            {
                val hdrImageEntry = getHdrImageEntry()
                if (hdrImageEntry != null && hdrImageEntry.enable) {
                    hdrImageEntry.drawable
                } else {
                    null
                }
            },
            size,
            dstRect,
            rotation
        )
    }

    // The drum slot is chosen by isShowScreennailAsPreview. The returned object is the stored one,
    // so forcing enable to false here changes the cached entry. Nothing in this method sets it
    // back to true; swapToFullDrawable does that.
    internal fun getHdrImageEntry(): HdrImageEntry? {
        return (textureDrum.getExtendResource(
            photoEditorView.isShowScreennailAsPreview(), EditCacheType.HDR_IMAGE
        ) as? HdrImageEntry)?.also { entry ->
            if (!hdrImageSwitchState) {
                // The local hdr switch is off, so the entry is shown without hdr.
                entry.enable = false
            }
        }
    }

    // Detaching comes before the listeners are removed from the editor view. Removal happens only
    // if a controller was ever created, and the hdrImageController field is not cleared.
    override fun destroy() {
        GLog.d(TAG, "destroy.")
        detachHdr()
        hdrImageController?.let {
            photoEditorView.removeGLRenderListener(it)
            photoEditorView.setOnTextureListener(null)
        }
        super.destroy()
    }

    // True when the watermark pattern is a frame type, or when the AI watermark extend info
    // reports a frame-only watermark; a pack that is not a WatermarkImagePack leaves the second
    // test false.
    private fun isFrameWatermark(): Boolean {
        val imagePack = textureDrum.imagePack as? WatermarkImagePack
        val imageParams = imagePack?.info?.params?.pattern
        val isFrameType = imageParams.isFrameTypeWatermark()
        val isFrameTypeMultiFrame = imagePack?.info?.aiWatermarkFileExtendInfo?.isOnlyFrameWatermark() == true
        return isFrameType || isFrameTypeMultiFrame
    }

    // Cancel uses the pre slot, which holds the copy taken when the entry was stored, and always
    // enables HDR on the transition. Each missing piece logs and returns before the transition is
    // touched.
    override fun editCancel() {
        val imageEditorTransition = hdrImageEditorTransition
        if (imageEditorTransition == null) {
            GLog.w(TAG) {
                "[editCancel] skip update gray image of transition , " +
                    "cause hdrImageEditorTransition is null"
            }
            return
        }
        val imageEntry = textureDrum.getPreExtendResource(EditCacheType.HDR_IMAGE) as? HdrImageEntry
        if (imageEntry == null) {
            GLog.w(TAG) {
                "[editCancel] skip update gray image of transition , " +
                    "cause hdrImageEntry is null"
            }
            return
        }

        val imageDrawable = imageEntry.drawable
        if (imageDrawable == null) {
            GLog.w(TAG) {
                "[editCancel] skip update gray image of transition , " +
                    "cause grayImage is null"
            }
            return
        }
        imageEditorTransition.enableHdr()
        imageEditorTransition.updateGrayImage(imageDrawable.grayImage)
        imageEditorTransition.updateMetaData(imageDrawable.metadata)
    }

    // Complete uses the post slot with the edited entry. Whether HDR is on follows the latest
    // brightness toggle, and the EDR parameters are then refreshed from the current view geometry.
    override fun editComplete() {
        val imageEditorTransition = hdrImageEditorTransition
        if (imageEditorTransition == null) {
            GLog.w(TAG) {
                "[editComplete] skip update gray image of transition , " +
                    "cause hdrImageEditorTransition is null"
            }
            return
        }
        val imageEntry = textureDrum.getPostExtendResource(EditCacheType.HDR_IMAGE) as? HdrImageEntry
        if (imageEntry == null) {
            GLog.w(TAG) {
                "[editComplete] skip update gray image of transition , " +
                    "cause hdrImageEntry is null"
            }
            return
        }

        val imageDrawable = imageEntry.drawable
        if (imageDrawable == null) {
            GLog.w(TAG) {
                "[editComplete] skip update gray image of transition , " +
                    "cause grayImage is null"
            }
            return
        }
        if (brightnessToggleStateEnabled) {
            imageEditorTransition.enableHdr()
        } else {
            imageEditorTransition.disableHdr()
        }

        imageEditorTransition.updateGrayImage(imageDrawable.grayImage)
        imageEditorTransition.updateMetaData(imageDrawable.metadata)

        edrParamsGetter?.let { edrParamsGetter ->
            val edrParameters = EdrParameters()
            edrParameters.rotation = imageEntry.rotation
            edrParameters.contentSize = edrParamsGetter.getContentSize()
            edrParamsGetter.getLocation(edrParameters.containerLocation)
            edrParamsGetter.getVisibleRect(edrParameters.containerVisibleRect)
            edrParamsGetter.getTransformMatrix(edrParameters.containerMatrix)

            // The image size is truncated to Int, for example 1080.7 becomes 1080.
            imageEditorTransition.updateSourceBound(
                gestureAnimator.getImageWidth().toInt(),
                gestureAnimator.getImageHeight().toInt()
            )
            imageEditorTransition.updateEdrParameters(edrParameters)
        } ?: GLog.d(TAG) { "[handleEditComplete], ignore for edrParamsGetter is null." }
    }

    // isCancel is passed straight through as the slot selector. All checks run before any put, so
    // a skipped call leaves the bundle untouched. On success it writes the media id, the gray
    // image wrapped in a TransBitmapBinder, and the metadata as a parcelable.
    private fun putHdrResultExtras(bundle: Bundle, isCancel: Boolean) {
        val imageEntry = textureDrum.getExtendResource(
            isCancel,
            EditCacheType.HDR_IMAGE
        ) as? HdrImageEntry
        if (imageEntry == null) {
            GLog.e(TAG, "[putResultExtras] skip , cause hdrImageEntry is null")
            return
        }
        val mediaItem = mediaItem
        if (mediaItem == null) {
            GLog.e(TAG, "[putResultExtras] skip , cause mediaItem is null")
            return
        }

        val hdrDrawable = imageEntry.drawable
        if (hdrDrawable == null) {
            GLog.e(TAG, "[putResultExtras] skip , cause hdrDrawable is null")
            return
        }

        val mediaId = mediaItem.id
        val grayImage = hdrDrawable.grayImage
        val metaData = hdrDrawable.metadata
        val grayImageBinder = TransBitmapBinder(grayImage)

        bundle.putInt("media_id", mediaId)
        bundle.putBinder("brighten_gray_image", grayImageBinder)
        bundle.putParcelable("brighten_metadata", metaData)
    }

    // This is the only place in this class that can set enable back to true after getHdrImageEntry
    // has forced it false; needCrop is also cleared.
    private fun swapToFullDrawable(hdrImageEntry: HdrImageEntry) {
        GLog.d(TAG, "[swapToFullDrawable], ${hdrImageSwitchState}")
        hdrImageEntry.needCrop = false
        hdrImageEntry.enable = hdrImageSwitchState
    }

    override fun getItemUnSupportEditTips(): IEditorUnSupportTips? {
        return unsupportTips
    }

    override fun getViewPosture(): IViewPosture? {
        GLog.d(TAG, "getViewPosture. $hdrImageEditorTransition")
        return hdrImageEditorTransition?.viewPosture
    }

    // Skips when a controller already exists or there is no initial entry. Otherwise the
    // superclass runs first. The controller then gets getHdrImageEntry as its entry source and is
    // registered as the GL render and texture listener, which destroy removes again.
    override fun initHdrController() {
        if (hdrImageController != null || initialHdrEntry == null) {
            GLog.e(
                TAG,
                "[initLocalHdrController]skip init controller , " +
                    "hdrImageController : $hdrImageController, " +
                    "initialHdrEntry : ${initialHdrEntry}"
            )
            return
        }
        super.initHdrController()
        hdrImageController = HdrImageController(::getHdrImageEntry).also {
            photoEditorView.addGLRenderListener(it)
            photoEditorView.setOnTextureListener(it)
        }
    }

    // Active means an entry is present, whether or not it is enabled.
    override fun isActive(): Boolean {
        return getHdrImageEntry() != null
    }

    // With no entry this reports false.
    override fun isEnable(): Boolean {
        return getHdrImageEntry()?.enable ?: false
    }

    // After the superclass cancel, the entry goes back to its full drawable with enable following
    // the switch.
    override fun <T : EditorBaseState> itemCancel(cancelState: Class<T>) {
        super.itemCancel(cancelState)

        getHdrImageEntry()?.let { swapToFullDrawable(it) }
    }

    override fun notifyEnterTransitionFinish() {
        GLog.d(TAG, "[onEnterTransitionFinish]$hdrImageEditorTransition")
        hdrImageEditorTransition?.onEnterTransitionFinish()
    }

    override fun notifyExitTransitionFinish() {
        GLog.d(TAG, "[onExitTransitionFinish]$hdrImageEditorTransition")
        hdrImageEditorTransition?.onExitTransitionFinish()
    }

    // Each touch posts its own delayed callback, and none are removed, so rapid touches call
    // notifyEnterTransitionFinish several times.
    override fun onUserInteraction(type: BaseActivity.InteractionType) {
        if (type == BaseActivity.InteractionType.TOUCH) {
            glRootView.postDelayed({ notifyEnterTransitionFinish() }, IDLE_TIMEOUT)
        }
    }

    // Reattaches with isTransition true, then turns HDR off on the transition.
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        GLog.d(TAG, "onWindowFocusChanged $hasFocus, $shouldReattach")
        if (hasFocus) {
            GLog.i(
                TAG,
                "Renderer, onWindowFocusChanged should enable edr for recent apps or menu key pressed."
            )
            if (shouldReattach) {
                shouldReattach = false
                attachHdr(isTransition = true)
                hdrImageEditorTransition?.disableHdr()
            }
        }
    }

    override fun putCancelResultExtras(bundle: Bundle) {
        putHdrResultExtras(bundle, isCancel = true)
    }

    override fun putCompleteResultExtras(bundle: Bundle) {
        putHdrResultExtras(bundle, isCancel = false)
    }

    // Without a controller nothing is registered. The brightness listeners are added in an
    // AppScope coroutine on SINGLE_UN_BUSY, so they may register after this method returns. The
    // focus, key, touch and config listeners are added right away on the calling thread.
    override fun registerObserver() {
        if (hdrImageController == null) {
            return
        }
        GLog.d(TAG, "registerObserver")
        AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
            if (isSupportEdrListener) {
                DisplayEventReceiverManager.instance.registerBrightnessScaleListener(brightnessScaleListener)
                HdrSdrManager.getInstance(glRootView.display)
                    .registerBrightnessScaleListener(glRootView.context.mainExecutor, brightnessHdrSdrListener)
            }
        }
        glRootView.viewTreeObserver?.addOnWindowFocusChangeListener(this)
        homeRecentListener.register(glRootView.context)
        (glRootView.context as? BaseActivity)?.addUserInteractionListener(this)

        ConfigAbilityWrapper.registerListener(
            "local_hdr_switch",
            localHdrSwitchListener
        )
    }

    override fun start() {
        GLog.d(TAG, "start. $hdrImageController")
        if (hdrImageController == null) {
            initHdrController()
        }

        attachHdr(isTransition = false)
    }

    override fun stop() {
        shouldReattach = true
        detachHdr()
    }

    // Mirrors registerObserver. The focus listener is removed only while the ViewTreeObserver is
    // still alive, because a dead observer cannot be used.
    override fun unregisterObserver() {
        if (hdrImageController == null) {
            return
        }
        GLog.d(TAG, "unregisterObserver")
        AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
            if (isSupportEdrListener) {
                DisplayEventReceiverManager.instance.unregisterBrightnessScaleListener(brightnessScaleListener)
                HdrSdrManager.getInstance(glRootView.display).unregisterBrightnessScaleListener(brightnessHdrSdrListener)
            }
        }
        glRootView.viewTreeObserver
            ?.takeIf { it.isAlive }
            ?.removeOnWindowFocusChangeListener(this)
        homeRecentListener.unregister(glRootView.context)
        (glRootView.context as? BaseActivity)?.removeUserInteractionListener(this)

        ConfigAbilityWrapper.unregisterListener(
            "local_hdr_switch",
            localHdrSwitchListener
        )
    }

    /**
     * 取编辑整图,重新生成HdrImageDrawable
     * 在画框水印中：在此方法中把灰图放入整框并更新灰图数据
     */
    fun updateHdrImageDrawable(imageBitmap: Bitmap, grayBitmap: Bitmap) {
        // With no current entry, neither drawable is changed.
        val imageEntry = getHdrImageEntry()
        if (imageEntry != null) {
            val isFrameWatermark = isFrameWatermark()
            GLog.d(
                TAG,
                "[updateHdrImageDrawable] " +
                    "isFrameTypeWatermark: $isFrameWatermark, $imageEntry"
            )

            if (isFrameWatermark) {
                // The ratio of the full edited image sets the size of the canvas the gray map is
                // padded into.
                val imageRatio = imageBitmap.width.toFloat() / imageBitmap.height
                val cropPosition: CropPosition = imageEntry.cropPosition
                val cropWidth = grayBitmap.width
                val cropHeight = grayBitmap.height
                val fullCropRect = Rect(0, 0, cropWidth, cropHeight)
                // fullCropRect starts as the gray bitmap's own bounds at the origin and is
                // stretched along one axis by crop position. TOP, with an image of 1000x2000
                // (ratio 0.5) and a gray map of 400x300, gives fullHeight 800, top 500 and bottom
                // 800, so the gray map sits at the bottom. LEFT, with an image of 2000x1000 and a
                // gray map of 300x400, gives left 500 and right 800. RIGHT and BOTTOM keep the
                // gray map at the origin. Any other position, or a zero size, keeps the plain
                // bounds.
                if (cropWidth > 0 && cropHeight > 0) {
                    when (cropPosition) {
                        CropPosition.TOP -> {
                            val fullHeight = (cropWidth / imageRatio).toInt()
                            fullCropRect.run {
                                top = fullHeight - cropHeight
                                bottom = fullHeight
                            }
                        }
                        CropPosition.LEFT -> {
                            val fullWidth = (cropHeight * imageRatio).toInt()
                            fullCropRect.run {
                                left = fullWidth - cropWidth
                                right = fullWidth
                            }
                        }
                        CropPosition.RIGHT -> {
                            fullCropRect.run {
                                left = 0
                                right = (cropHeight * imageRatio).toInt()
                            }
                        }
                        CropPosition.BOTTOM -> {
                            fullCropRect.run {
                                top = 0
                                bottom = (cropWidth / imageRatio).toInt()
                            }
                        }
                        else -> {
                        }
                    }
                }
                // The ALPHA_8 canvas runs from the origin to the rect's far corner. The gray map
                // is drawn at (left, top), and the rest of the canvas stays blank.
                val fullDrawableBitmap = Bitmap.createBitmap(
                    fullCropRect.right,
                    fullCropRect.bottom,
                    Bitmap.Config.ALPHA_8
                )
                val fullDrawableCanvas = Canvas(fullDrawableBitmap)
                fullDrawableCanvas.drawBitmap(
                    grayBitmap,
                    fullCropRect.left.toFloat(),
                    fullCropRect.top.toFloat(),
                    null
                )

                // These changes apply only when a full drawable already exists. The padded map
                // replaces it with the old metadata, the crop drawable is rebuilt from the
                // unpadded gray bitmap, and currentCropRect records where the gray map sits inside
                // the padded one.
                imageEntry.fullDrawable?.let { drawable ->
                    imageEntry.fullDrawable = HdrImageDrawable(
                        fullDrawableBitmap,
                        drawable.metadata
                    )
                    imageEntry.cropDrawable = imageEntry.cropDrawable?.let {
                        HdrImageDrawable(grayBitmap, it.metadata)
                    }
                    imageEntry.currentCropRect.set(
                        fullCropRect.left,
                        fullCropRect.top,
                        fullCropRect.left + grayBitmap.width,
                        fullCropRect.top + grayBitmap.height
                    )
                    swapToFullDrawable(imageEntry)
                }
            } else {
                // Outside frame watermarks the gray bitmap becomes the full drawable directly. A
                // missing drawable or missing metadata leaves fullDrawable null, and
                // swapToFullDrawable still runs.
                imageEntry.fullDrawable = imageEntry.fullDrawable?.let { drawable ->
                    drawable.metadata?.let { metaData ->
                        HdrImageDrawable(grayBitmap, metaData)
                    }
                }
                swapToFullDrawable(imageEntry)
            }
        }
    }
}
