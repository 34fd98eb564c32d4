/*
 * Drives a screen brighten (EDR) session for the photo page's enter and exit transitions, so that
 * HDR content on the transition view is lit or switched off while it animates. Observers
 * registered at construction react to the page's transition state and to exit-transition events.
 * Entering opens a PREVIEW_ENTER session and presenting closes it. Exiting opens a PREVIEW_EXIT
 * session, and destruction hides the content and closes that exit session. Sessions are stored
 * only from their open callbacks, which apply EDR flags and push the one shared EdrParameters;
 * this object itself is handed to the loader, posture listener and update coroutine built here.
 */
package com.oplus.gallery.photo_page.ui.transition

import android.util.Size
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import com.oplus.aiunit.vision.HdrContentLoader
import com.oplus.aiunit.vision.PostureUpdateListener
import com.oplus.aiunit.vision.UpdateHdrContentCoroutine
import com.oplus.aiunit.vision.enterTransitionEdrFlags
import com.oplus.gallery.addon.utils.VersionHelper
import com.oplus.gallery.addon.view.getEdrSurfaceControl
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isBrightenImage
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.foundation.ui.wrapper.ClipBoundViewPosture
import com.oplus.gallery.foundation.ui.wrapper.IViewPosture
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.Matrix
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.hardware.IHardwareAbility
import com.oplus.gallery.framework.abilities.hardware.IScreen
import com.oplus.gallery.framework.abilities.hardware.IScreen.BrightenScene
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrFlags
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrParameters
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.ui.transition.PhotoPageTransitionManager.TransitionArgument
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel.InvokeFrom
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel.ExitTransitionFromType
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel.PageTransitionState
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.TransitionPreviewData
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.codec.drawable.IHdrImageContent
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BrightenPreviewTransition(
    private val transitionView: View,
    internal val viewModel: PhotoViewModel,
    private val lifecycleOwner: LifecycleOwner
) {

    /**
     * At most one session is held at a time. Its scene tells which phase owns it, and closeSession
     * only closes it when the scene matches. It is assigned only in the open callbacks, so it
     * stays null between createSession and a successful open.
     */
    internal var brightenSession: IBrightenSession? = null
    /**
     * Last content passed to setPreviewEnterHdrContent. When present, a newly opened session
     * reuses it instead of constructing an HdrContentLoader.
     */
    internal var hdrImageContent: IHdrImageContent? = null
    /**
     * One instance, mutated in place (contentSize, rotation, invisibility) and pushed to whichever
     * session is current through setEdrParameters.
     */
    internal val edrParameters: EdrParameters by lazy { EdrParameters() }
    /**
     * Obtained by initialContentScaleMatrix, then recycled and set to null when the exit session
     * finishes.
     */
    internal var contentScaleMatrix: Matrix? = null
    /**
     * Both sizes start at 0x0, which isValid rejects, so no scale is computed until both have
     * non-zero dimensions.
     */
    internal var previewSize = Size(0, 0)
    internal var originalSize = Size(0, 0)

    val viewPosture: ClipBoundViewPosture by lazy { ClipBoundViewPosture(transitionView) }
    /**
     * Added to viewPosture when the thumbnail exit starts and removed only when a PREVIEW_EXIT
     * session finishes.
     */
    internal val viewPostureUpdateListener: IViewPosture.UpdateListener = PostureUpdateListener(this, 0)

    /**
     * Read once on first use. When true and no content is cached, the session callbacks construct
     * an HdrContentLoader for the item.
     */
    internal val isSupportDisableHdrLayer by lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_support_disable_local_hdr_layer")
    }

    internal val isSupportLocalHdrByDimming by lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_support_hdr_image_only_dimming")
    }

    init {
        // Observers are registered only if an HDR or Dolby brighten feature is enabled at
        // construction; otherwise transitions are ignored entirely.
        if (viewModel.brighten.isHdrImageFeatureEnabled() || viewModel.brighten.isDolbyBrightenFeatureEnabled()) {
            viewModel.pageManagement.photoPageTransitionState.observe(lifecycleOwner) transitionState@{
                // Re-checked on every emission, and here the Dolby side uses the config-based
                // isDolbyFeatureSupported rather than the view model flag.
                if (!viewModel.brighten.isHdrImageFeatureEnabled() && !isDolbyFeatureSupported) {
                    GLog.v(TAG, "subscribeLiveDataFromViewModel isHdrImageFeaureEnabled.not && isSupportDolby().not()")
                    return@transitionState
                }
                GLog.d(TAG, "subscribeLiveDataFromViewModel transitionState $it")
                when (it) {
                    PageTransitionState.ENTERING -> notifyPreviewEnterTransitionStart()
                    PageTransitionState.PRESENTED -> notifyPreviewEnterTransitionFinish()
                    // The current session first receives invisible parameters; then a PREVIEW_EXIT
                    // session, if one is held, is torn down.
                    PageTransitionState.DESTROYED -> {
                        resetEdrParams()
                        notifyPreviewExitThumbnailTransitionFinish()
                    }
                    PageTransitionState.EXITING -> {
                        // Exit began while the enter session is still held: it is closed and an
                        // exit session is requested with the immediate flag. The finish call only
                        // acts if brightenSession already has the PREVIEW_EXIT scene.
                        if (brightenSession?.scene == BrightenScene.PREVIEW_ENTER) {
                            notifyPreviewExitTransitionStart(EdrFlags.DISABLE_HDR_IMAGE)
                            notifyPreviewExitThumbnailTransitionFinish()
                        }
                    }
                    else -> {}
                }
            }

            // Exit events carry the TransitionArgument, from which onExiting picks the flags.
            viewModel.pageManagement.exitTransition.observe(lifecycleOwner, ::onExiting)
        } else {
            GLog.v(TAG, "isHdrFeatureSupported not")
        }
    }

    private fun onExiting(argument: TransitionArgument?) {
        if (!viewModel.brighten.isHdrImageFeatureEnabled() && !isDolbyFeatureSupported) {
            GLog.v(TAG, "subscribeLiveDataFromViewModel isHdrImageFeaureEnabled.not && isSupportDolby().not()")
            return
        }
        // A null argument is ignored.
        argument ?: return
        notifyPreviewExitTransitionStart(getExitTransitionEdrFlags(argument))
        // Only a thumbnail exit tracks the view posture and content scale.
        if (argument is TransitionArgument.ThumbnailTransitionArgument) {
            notifyPreviewExitThumbnailTransitionStart()
        }
    }

    /**
     * Scoping by scene means, for example, that the enter-finish path never closes an exit session
     * that replaced the enter one.
     */
    private fun closeSession(brightenScene: BrightenScene) {
        if (brightenSession?.scene == brightenScene) {
            brightenSession?.close()
            brightenSession = null
        }
    }

    /**
     * Resolves the hardware ability from the application and asks its screen for a session of the
     * given scene. use closes the ability once that call returns. A missing ability, screen or
     * session is logged and yields null.
     */
    private fun createSession(scene: BrightenScene): IBrightenSession? = ((ContextGetter.context.applicationContext as? GalleryApplication)
        ?.getAppAbility(IHardwareAbility::class.java)
        ?: run {
            GLog.d(TAG, "getHardwareAbility is null")
            null
        })
        ?.use { it.screen?.createBrightenSession(scene) }
        ?: run {
            GLog.d(TAG, "createBrightenSession is null, scene = $scene")
            null
        }

    /**
     * Evaluated on the IO dispatcher. A page already destroyed gets DISABLE_HDR_IMAGE, so nothing
     * is lit after teardown.
     */
    internal suspend fun getEnterTransitionEdrFlags(mediaItem: MediaItem): EdrFlags = withContext(Dispatchers.IO) {
        when {
            // 页面已销毁时不再点亮
            viewModel.pageManagement.photoPageTransitionState.value == PageTransitionState.DESTROYED -> EdrFlags.DISABLE_HDR_IMAGE

            else -> enterTransitionEdrFlags(mediaItem, this@BrightenPreviewTransition)
        }
    }

    /**
     * Any non-thumbnail exit disables HDR immediately. For a thumbnail exit on a system below
     * OS15, not entered from the file manager, a back key gives DISABLE_HDR_IMAGE while a
     * completed pull gives DISABLE_HDR_IMAGE_ANIMATED.
     */
    internal fun getExitTransitionEdrFlags(argument: TransitionArgument): EdrFlags = if (argument !is TransitionArgument.ThumbnailTransitionArgument) {
        EdrFlags.DISABLE_HDR_IMAGE
    } else {
        // 从文件管理器进入或系统版本不低于OS15时，退出动画始终使用动画方式关闭HDR
        val fixHdrExitWhenFromFileManager = viewModel.inputArguments.invokeFrom.value?.enterPhotoType == InvokeFrom.EnterPhotoType.FROM_FILE_MANAGER || VersionHelper.isAtLeastOs15()
        if (fixHdrExitWhenFromFileManager) {
            EdrFlags.DISABLE_HDR_IMAGE_ANIMATED
        } else {
            // As an expression this when must cover every ExitTransitionFromType, so adding a type
            // needs a branch here.
            when (argument.exitTransitionFromType) {
                ExitTransitionFromType.TYPE_BACK_KEY, ExitTransitionFromType.TYPE_PAGE_CONTENT -> EdrFlags.DISABLE_HDR_IMAGE
                ExitTransitionFromType.TYPE_PULL_DONE -> EdrFlags.DISABLE_HDR_IMAGE_ANIMATED
            }
        }
    }

    /**
     * The matrix is obtained even when a size is invalid, so callers may find it non-null but
     * unscaled. Example: a 1080x1440 preview of a 4320x5760 original scales by 0.25 on both axes,
     * with z left at 1.
     */
    internal fun initialContentScaleMatrix() {
        contentScaleMatrix = (contentScaleMatrix ?: Matrix.obtain())
        if (!previewSize.isValid()) {
            GLog.e(TAG, "initialContentScaleMatrix Preview drawable size is not valid so return")
            return
        }
        // Together with the preview check, this keeps the divisions below from dividing by zero.
        if (!originalSize.isValid()) {
            GLog.e(TAG, "initialContentScaleMatrix Original drawable size is not valid so return")
            return
        }
        val previewScaleX = previewSize.width / originalSize.width.toFloat()
        val previewScaleY = previewSize.height / originalSize.height.toFloat()
        contentScaleMatrix?.apply {
            unitization()
            scale(previewScaleX, previewScaleY, 1f)
        }
    }

    private fun notifyPreviewEnterTransitionStart() {
        // The item comes from the input bundle's "media-item-path". Without a resolvable item or a
        // session, the enter phase is skipped.
        val mediaItem = viewModel.inputArguments.inputData.getString("media-item-path")?.let {
            DataManager.getMediaObject(Path.fromString(it)) as MediaItem?
        } ?: run {
            GLog.e(TAG, "notifyPreviewEnterTransitionStart mediaItem is null so return")
            return
        }

        val session = createSession(IScreen.BrightenScene.PREVIEW_ENTER) ?: run {
            GLog.e(TAG, "notifyPreviewEnterTransitionStart mediaItem is null so return")
            return
        }
        // Without an EDR surface control, the freshly created session is closed at once rather
        // than kept.
        transitionView.getEdrSurfaceControl()?.let {
            session.apply {
                // rootSurfaceControl exists from Android S onward; older versions attach none.
                attachedSurfaceControl = if (ApiLevelUtil.isAtLeastAndroidS()) {
                    transitionView.rootSurfaceControl
                } else {
                    null
                }
                open(it) { isSuccess -> sessionOpenWhenEnterTransitionStart(isSuccess, session, mediaItem) }
            }
        } ?: run {
            GLog.e(TAG, "sessionOpenWhenEnterTransitionStart surfaceControl is null.")
            session.close()
        }
    }

    internal fun sessionOpenWhenEnterTransitionStart(isSuccess: Boolean, session: IBrightenSession, mediaItem: MediaItem) {
        // viewModelScope ties this work to the view model, so it is cancelled when the view model
        // is cleared.
        viewModel.viewModelScope.launch {
            if (isSuccess) {
                // If the enter transition has already moved on, the session is closed instead of
                // stored.
                val state = viewModel.pageManagement.photoPageTransitionState.value
                if (state == PageTransitionState.PRESENTED || state == PageTransitionState.EXITING || state == PageTransitionState.DESTROYED) {
                    session.close()
                    return@launch
                }
                // Assigned before the content step, because setPreviewEnterHdrContent reads
                // brightenSession and starts no update without it.
                brightenSession = session
                // Non-brighten items get no flag; their parameters are marked invisible instead.
                if (mediaItem.isBrightenImage) {
                    session.setEdrFlag(getEnterTransitionEdrFlags(mediaItem))
                } else {
                    edrParameters.setInvisible()
                }
                // Runs on the CPU dispatcher. Cached content is reapplied; otherwise an
                // HdrContentLoader is constructed only when the disable-HDR-layer feature is on.
                withContext(Dispatchers.CPU) {
                    hdrImageContent?.let { setPreviewEnterHdrContent(it) }
                        ?: if (isSupportDisableHdrLayer) HdrContentLoader(mediaItem, this@BrightenPreviewTransition) else Unit
                }
                // Pushed last, after the flag or invisibility change above.
                session.setEdrParameters(edrParameters)
            } else {
                GLog.e(TAG, "sessionOpenWhenEnterTransitionStart open fail.")
            }
        }
    }

    internal fun notifyPreviewEnterTransitionFinish() {
        // Only a PREVIEW_ENTER session is closed; an exit session is left untouched.
        closeSession(IScreen.BrightenScene.PREVIEW_ENTER)
        GLog.d(TAG, "notifyPreviewEnterTransitionFinish Preview enter transition finish.")
    }

    internal fun notifyPreviewExitTransitionStart(edrFlag: EdrFlags) {
        closeSession(IScreen.BrightenScene.PREVIEW_ENTER)
        GLog.d(TAG, "notifyPreviewEnterTransitionFinish Preview enter transition finish.")
        GLog.d(TAG, "notifyPreviewExitTransitionStart previewSession = $brightenSession")
        // An exit session is requested only when none is held, which includes the case where the
        // enter session was just closed; a stored PREVIEW_EXIT session is kept as is.
        if (brightenSession == null) {
            val session = createSession(IScreen.BrightenScene.PREVIEW_EXIT) ?: return
            transitionView.getEdrSurfaceControl()?.let {
                session.apply {
                    attachedSurfaceControl = if (ApiLevelUtil.isAtLeastAndroidS()) {
                        transitionView.rootSurfaceControl
                    } else {
                        null
                    }
                    open(it) { isSuccess -> sessionOpenWhenNotifyPreviewExitTransitionStart(isSuccess, session, edrFlag) }
                }
            } ?: session.close()
        }
    }

    /**
     * Unlike the enter callback, this path does not check the transition state and stays on the
     * view model scope's dispatcher. The focus item, not the input path, supplies the content to
     * load.
     */
    internal fun sessionOpenWhenNotifyPreviewExitTransitionStart(isSuccess: Boolean, session: IBrightenSession, edrFlags: EdrFlags) {
        viewModel.viewModelScope.launch {
            if (isSuccess) {
                brightenSession = session
                session.setEdrFlag(edrFlags)
                val focusItem = viewModel.dataLoading.getFocusItemViewData()?.let { viewModel.dataLoading.getMediaItem(it) }
                hdrImageContent?.let { setPreviewEnterHdrContent(it) }
                    ?: if (isSupportDisableHdrLayer && focusItem != null) HdrContentLoader(focusItem, this@BrightenPreviewTransition) else Unit
                session.setEdrParameters(edrParameters)
            } else {
                GLog.e(TAG, "sessionOpenWhenNotifyPreviewExitTransitionStart open fail.")
            }
        }
    }

    /**
     * 设置预览进入Edr内容
     */
    internal fun setPreviewEnterHdrContent(content: IHdrImageContent?) {
        hdrImageContent = content
        // Captured so the launched coroutine keeps the session it started with even if
        // brightenSession changes later.
        val currentSession = brightenSession
        if (content != null && currentSession != null) {
            // The update runs only when both content and a session exist. Content set earlier is
            // reapplied by the open callbacks.
            viewModel.viewModelScope.launch(Dispatchers.CPU) {
                UpdateHdrContentCoroutine(this@BrightenPreviewTransition, currentSession, content).invoke(this)
            }
        }
    }

    /**
     * 退出到缩略图的过渡动画开始
     */
    internal fun notifyPreviewExitThumbnailTransitionStart() {
        // Items whose key_tag_flags carry either of two specific bits first take rotation and size
        // from the focus item. The matrix is then forced into existence before the posture
        // listener is added.
        GLog.d(TAG, "notifyPreviewExitThumbnailTransitionStart")

        /**
         * 提前根据focusItem更新EdrParameters
         */
        viewModel.dataLoading.getFocusItemViewData()?.takeIf { viewData ->
            val itemFlag = viewData.extraAttrs.getInt("key_tag_flags")
            (itemFlag and 0x40000) == 0x40000 || (itemFlag and 0x200000) == 0x200000
        }?.let { viewData ->
            edrParameters.rotation = viewData.supportedAbilities.getInt("thumbRotation")
            setOriginalSize(Size(viewData.supportedAbilities.getInt("width"), viewData.supportedAbilities.getInt("height")))
        }
        /**
         * 强制更新一次数据
         */
        initialContentScaleMatrix()
        viewPosture.addUpdateListener(viewPostureUpdateListener)
    }

    /**
     * 退出动画结束
     */
    internal fun notifyPreviewExitThumbnailTransitionFinish() {
        // Acts only when the held session is the exit one; otherwise the listener and matrix stay
        // in place.
        if (brightenSession?.scene != BrightenScene.PREVIEW_EXIT) {
            return
        }
        viewPosture.removeUpdateListener(viewPostureUpdateListener)
        closeSession(IScreen.BrightenScene.PREVIEW_EXIT)
        // Recycled, then cleared, so the next initialContentScaleMatrix obtains a fresh matrix.
        contentScaleMatrix?.recycle()
        contentScaleMatrix = null
        GLog.d(TAG, "notifyPreviewExitThumbnailTransitionFinish end")
    }

    /**
     * Does nothing without a session. Otherwise it marks the shared parameters invisible and sends
     * them, so on DESTROYED the content is hidden before the exit session is closed.
     */
    private fun resetEdrParams() {
        brightenSession?.let {
            edrParameters.setInvisible()
            it.setEdrParameters(edrParameters)
        }
    }

    /**
     * Takes the size of the picture that the enter transition shows (from the page's transition
     * preview data) as the original size the content scale is computed from.
     */
    internal fun prepareTransition(data: TransitionPreviewData) {
        setOriginalSize(data.size)
    }

    /**
     * contentSize gets its own Size copy, and the scale is recomputed against the current
     * previewSize.
     */
    private fun setOriginalSize(value: Size) {
        originalSize = value
        edrParameters.contentSize = Size(value.width, value.height)
        initialContentScaleMatrix()
    }

    /**
     * A getter, so both config values are read on every access, unlike the lazy feature flags
     * above.
     */
    private val isDolbyFeatureSupported: Boolean
        get() = ConfigAbilityWrapper.getBoolean("is_support_dolby_decode") && ConfigAbilityWrapper.getBoolean(
            "feature_is_support_dolby_brighten"
        )

    companion object {
        // Only zero is rejected; a negative dimension counts as valid.
        private fun Size.isValid(): Boolean = width != 0 && height != 0

        private const val TAG = "BrightenPreviewTransition"
    }
}
