/*
 * Runs the AI ID photo editing sheet, from authorization to a portrait cut-out result, and keeps
 * that result in sync with the preview. Setup waits until the sheet is created and the editable
 * page exists, either through the pre-effect texture listener, a focus change or the dialog start.
 * Once set up, it runs the privacy, network and mobile-data alert chain. When the chain allows it,
 * requestPortraitArea sends the preview bitmap to AiIDPhotoManager.preCrop, and the callbacks are
 * funneled to the main thread into dealFinish or dealFail. Shared fields status, networkType,
 * cropRect, cancelled and modified carry the request state between these steps, and StatusHandler
 * retries after network changes.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto

import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.basebiz.permission.helper.CTAHelper
import com.oplus.gallery.business_lib.ui.dialog.authoring.DialogListener
import com.oplus.gallery.business_lib.ui.dialog.authoring.MobileWarnDialogInterceptor
import com.oplus.gallery.business_lib.ui.dialog.authoring.NetworkEnableDialogInterceptor
import com.oplus.gallery.business_lib.ui.dialog.authoring.PrivacyDialogInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainManager
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertChainFinishCallback
import com.oplus.gallery.business_lib.ui.dialog.chain.RealAlertChain
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.display.ColorModelManager
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties
import com.oplus.gallery.foundation.util.thread.MainSwitchHandler
import com.oplus.gallery.foundation.util.thread.ThreadUtils
import com.oplus.gallery.photoeditor.editingvvm.component.IRemoteModelLoader
import com.oplus.gallery.photoeditor.editingvvm.component.beauty.BeautyModelLoader
import com.oplus.gallery.photoeditor.editingvvm.component.beauty.BeautyModelSupportCheckStrategy
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.photoeditor.screennail.PreviewScreenNail
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.beauty.AiIDPhotoBeautyBaseSheet
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.common.AiIDPhotoManager
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.common.CropRect
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.common.IAiIDPhotoPreCropCallback
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.processor.PhotoBackgroundEntry
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.processor.PhotoSizeEntry
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.BeautyEntry
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader
import com.oplus.gallery.pictureeditorpage.frame.task.SaveTextureTask
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor
import java.lang.ref.WeakReference

class AiIDPhotoSheet : AiIDPhotoBeautyBaseSheet(),
    EditorAiIDPhotoUIController.DialogListener {
    companion object {
        private const val TAG = "AiIdPhotoSheet"

        /**
         * Sentinel for "no toast": showToastByCode skips ToastUtil when the looked-up id equals
         * this.
         */
        private const val NONE_TOAST = 0

        /**
         * Loading states stored in status and forwarded to the UI controller; the code compares
         * them only for equality and never combines them as bit flags.
         */
        private const val LOADING_STATUS_AREA = 1
        private const val LOADING_STATUS_FINISH = 2
        private const val LOADING_STATUS_REQUEST = 4
        private const val LOADING_STATUS_FAILED = 8

        /**
         * Network kinds recorded when a request starts and compared again in dealFail to detect a
         * switch from mobile to Wi-Fi.
         */
        private const val NETWORK_TYPE_NONE = 1
        private const val NETWORK_TYPE_WIFI = 2
        private const val NETWORK_TYPE_MOBILE = 4

        /**
         * Dialog ids passed to showDialog; dealFail also uses the literal ids 7, 8 and 9 for
         * specific cloud error codes.
         */
        private const val DIALOG_SRR = 2
        private const val DIALOG_NO_NETWORK = 3

        /**
         * Message code for the delayed network recheck, which StatusHandler handles 1200 ms after
         * dealFail schedules it.
         */
        private const val MSG_CHECK_STATUS = 11
        private const val DELAY_TIMEOUT = 1200L

        /**
         * Finish type from the alert chain that lets the portrait request go ahead; any other type
         * cancels the editor.
         */
        private const val ALERT_ALLOWED = 200

        /**
         * Dialog identifiers reported to statistics through onStatisticDialogAction, one for each
         * interceptor in the alert chain.
         */
        private const val ACTION_MOBILE = 4
        private const val ACTION_NETWORK = 6
        private const val ACTION_AGREE_RADIO_BUTTON = 10

        /**
         * System property key; in debug builds any value other than -1 replaces the result code of
         * the cut-out request.
         */
        private const val TEST_RESP_CODE = "test.aiidphoto.resp.code"

        /**
         * Code that dealFinish passes to dealFail; it matches none of the 12000–12003 cases, so it
         * reaches the network-check branch.
         */
        private const val ERROR_ALGORITHM = 13000
    }

    /**
     * Assigned only in initController; touching it earlier throws
     * UninitializedPropertyAccessException, which is why onDestroyed checks isInitialized first.
     */
    lateinit var aiIDPhotoManager: AiIDPhotoManager
    /**
     * Beauty model loader created during setup; onDestroyed cancels any download it still has
     * running.
     */
    private var remoteModelLoader: IRemoteModelLoader? = null

    // 目标是否在加载中
    private var status = LOADING_STATUS_AREA
    // 是否在主动将目标取出时，当前网络状态
    private var networkType = NETWORK_TYPE_NONE
    /**
     * Wall-clock start of the current cut-out request, used for the loading-time statistics and
     * for cancel tracking.
     */
    private var loadStartTime = 0L
    /**
     * Set by onAnimationStatus; while true, touch handling goes to the base class and down events
     * are not consumed.
     */
    private var animating = false
    /**
     * Becomes true only after a successful dealFinish; it is reported by hasModified and passed as
     * the done state.
     */
    private var modified = false
    /**
     * Guards initController so setup and the authorization chain run once; it stays false until
     * the editable page exists.
     */
    private var inited = false
    /**
     * Set by onCancel so that late preCrop callbacks reaching dealFinish or dealFail return
     * without touching the UI.
     */
    private var cancelled = false
    /**
     * Holds an all-zero rect until dealFinish stores the cloud result; getExitAnimCropRect and
     * onCompare read it.
     */
    private var cropRect = CropRect(0, 0, 0, 0, 0)

    // add for stat
    private var statisticLoadingTime = ""
    /**
     * Last failure code reported with exception-dialog statistics; it stays -100 until dealFail
     * first runs.
     */
    private var failCode = -100
    /**
     * Created during setup and cleared in onDestroyed, so dealFail schedules a recheck only while
     * the sheet is set up and alive.
     */
    private var handler: Handler? = null
    /**
     * The first generateTexture call only sets this flag; later calls rebuild the preview from the
     * image pack.
     */
    private var textureGenerated = false
    /**
     * Registered in onCreate. Only a pre-effect texture change matters here: it posts
     * initController to the main thread when setup has not run and the sheet is created.
     */
    private val effectTextureListener = object : EditorPhotoDataAdapter.OnEffectTextureListener {
        override fun onTextureUploaded(texture: Texture) {}

        override fun onPreEffectTextureInit(texture: Texture?) {}

        override fun onPreEffectTextureChanged(texture: Texture) {
            GLog.d(TAG, "[onPreEffectTextureChanged]:isInited = $inited isCreated = ${isCreated()}")
            if (!inited && isCreated()) {
                MainSwitchHandler.getInstance().post {
                    initController()
                }
            }
        }

        override fun onPostEffectTextureChanged(texture: Texture) {}

        override fun onPreviewScreenNailChanged(screenNail: PreviewScreenNail) {}
    }

    /**
     * Skipped on the first call. Later calls reapply the cut-out bitmap if one exists, reapply
     * beauty, then redraw the size and background frame from the current image pack.
     */
    override fun generateTexture(context: GLESLoader.GLJobContext?) {
        if (textureGenerated) {
            getImagePack()?.bitmap.takeIf { bitmap: Bitmap? ->
                bitmap != null
            }?.let { bitmap: Bitmap ->
                applyEffect(bitmap)
            } ?: run {
                GLog.w(TAG, "[recover] imagePack is null: ${getImagePack() == null}, bitmap: null")
            }
            beautify()
            val aiIDPhotoPreviewManager =
                (mEditorBase as EditorAiIDPhotoState).aiIDPhotoPreviewManager
            aiIDPhotoPreviewManager.renderSizeAndBackground(mPhotoView, getImagePack(), false)
        } else {
            textureGenerated = true
        }
    }

    /**
     * Holds the sheet weakly, so a pending delayed message does not keep a destroyed sheet
     * reachable.
     */
    class StatusHandler(sheet: AiIDPhotoSheet?) : Handler(Looper.getMainLooper()) {
        private val sheetRef = WeakReference(sheet)

        /**
         * Acts only on MSG_CHECK_STATUS while the sheet is still created. On validated Wi-Fi it
         * restarts the request. On mobile data without download permission it reruns the
         * authorization chain, and with permission it restarts. With no network it shows the
         * no-network dialog.
         */
        override fun handleMessage(msg: Message) {
            GLog.d(TAG, "[handleMessage] MSG_CHECK_STATUS")
            sheetRef.get()?.let { sheet ->
                if (sheet.isCreated() && msg.what == MSG_CHECK_STATUS) {
                    val controller = sheet.mEditorBase?.uiController
                    controller?.let {
                        when {
                            NetworkMonitor.isWifiValidated() -> {
                                GLog.d(TAG, "[handleMessage]:isWifiConnected")
                                sheet.resetPortraitRequest()
                            }

                            NetworkMonitor.isMobileValidated() -> {
                                if (!NetworkPermissionManager.isAllowDownloadOnMobile) {
                                    GLog.d(TAG, "[handleMessage]:DIALOG_MOBILE")
                                    sheet.grantAuthorizationAndStart()
                                } else {
                                    GLog.d(TAG, "[handleMessage]:isMobileConnected")
                                    sheet.resetPortraitRequest()
                                }
                            }

                            else -> {
                                GLog.d(TAG, "[handleMessage]:NetworkChangeHandler DIALOG_NO_NETWORK")
                                controller.showDialog(DIALOG_NO_NETWORK)
                            }
                        }
                    } ?: run {
                        GLog.e(TAG, "[handleMessage] controller is null.")
                    }
                } else {
                    GLog.d(TAG, "[handleMessage] \uff1aisDestory->${sheet.isCreated()}")
                }
            }
        }
    }

    /**
     * GL job that onDestroyed submits to the loader after the sheet is torn down; onPrepare
     * reports whether a sheet was passed.
     */
    class ReleaseJob(private val sheet: AiIDPhotoSheet?) : GLESLoader.GLJob<Any> {
        override fun onPrepare(context: GLESLoader.GLJobContext?) = sheet != null

        override fun onRun(context: GLESLoader.GLJobContext?) = null

        override fun onRelease() = false
    }

    override fun getSheetTag(): String? = TAG

    /**
     * Bundle carrier shared by every run of the alert chain; finish dismisses its current alert
     * and clears it so the next run starts empty.
     */
    private val alertDataDeliverer = AlertChainDataDeliverer<Bundle>(Bundle())

    private val alertFinishCallback = object : IAlertChainFinishCallback {

        // ALERT_ALLOWED shows area loading and starts the cut-out request; any other outcome
        // cancels the whole edit through clickCancel.
        override fun finish(type: Int) {
            GLog.d(TAG, "finish, alertType = $type")
            alertDataDeliverer.currentAlert?.dismiss()
            alertDataDeliverer.clear()

            when (type) {
                ALERT_ALLOWED -> {
                    notifyLoadingStatus(LOADING_STATUS_AREA)
                    requestPortraitArea()
                }

                else -> {
                    mEditorBase.clickCancel(null)
                }
            }
        }
    }

    /**
     * Routes through the state's aiIDPhotoSheet reference; nothing is recorded when the state is
     * of another type or holds no sheet.
     */
    private fun onStatisticDialogAction(dialogName: Int, agree: Boolean) =
        (mEditorBase as? EditorAiIDPhotoState)?.aiIDPhotoSheet?.onStatisticExceptionDialogAction(dialogName, agree)

    /**
     * Without an activity no dialog can be shown, so editing is cancelled. Otherwise it builds a
     * chain with privacy, network-enable and mobile-warning interceptors, added in that order.
     * Each interceptor's agree or refuse choice goes to statistics, and alertFinishCallback
     * decides the outcome.
     */
    private fun grantAuthorizationAndStart() {
        val activity = mPictureContext?.getActivity()
        if (activity == null) {
            GLog.d(TAG, "grantAuthorizationAndStart, context is null, finish")
            mEditorBase.clickCancel(null)
            return
        }

        val alertChain = AlertChainManager.create<Bundle>(RealAlertChain.Builder())
            .apply {
                addInterceptor(
                    PrivacyDialogInterceptor(
                        activity,
                        "authorize_ai_id_photo",
                        com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_ai_id_photo_statement,
                        object : DialogListener{
                            override fun onAgree() {
                                onStatisticDialogAction(ACTION_AGREE_RADIO_BUTTON, true)
                            }

                            override fun onRefuse() {
                                onStatisticDialogAction(ACTION_AGREE_RADIO_BUTTON, false)
                            }
                        }
                    )
                )

                addInterceptor(
                    NetworkEnableDialogInterceptor(
                        activity,
                        com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_request_network_ai_id_photo,
                        listener = object : DialogListener {
                            override fun onAgree() {
                                onStatisticDialogAction(ACTION_NETWORK, true)
                            }

                            override fun onRefuse() {
                                onStatisticDialogAction(ACTION_NETWORK, false)
                            }
                        }
                    )
                )

                addInterceptor(
                    MobileWarnDialogInterceptor(
                        activity,
                        com.oplus.gallery.photoeditor.R.string.picture3d_aiidphoto_dialog_mobile_network_use_title,
                        com.oplus.gallery.photoeditor.R.string.picture3d_aiidphoto_cancel,
                        com.oplus.gallery.photoeditor.R.string.picture3d_aiidphoto_dialog_btn_continue,
                        object : DialogListener{
                            override fun onAgree() {
                                onStatisticDialogAction(ACTION_MOBILE, true)
                            }

                            override fun onRefuse() {
                                onStatisticDialogAction(ACTION_MOBILE, false)
                            }
                        }
                    )
                )

                setFinishCallback(alertFinishCallback)
            }

        alertChain.proceed(alertDataDeliverer)
    }

    /**
     * Regaining focus retries setup, for example after the privacy policy alert closes;
     * initController does nothing once inited is true.
     */
    override fun focusChange(hasFocus: Boolean) {
        GLog.d(TAG, "[focusChange]:hasFocus->$hasFocus")
        if (hasFocus) {
            initController()
        }
    }

    /**
     * Consumes a down event only when no animation runs, so gestures are ignored mid-animation.
     */
    override fun onDown(event: MotionEvent): Boolean {
        return !animating
    }

    /**
     * When not animating this returns true without calling the base class; during an animation the
     * base class decides.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return !animating || super.onTouchEvent(event)
    }

    override fun onAnimationStatus(animating: Boolean) {
        this.animating = animating
    }

    override fun hasModified(): Boolean {
        return modified
    }

    /**
     * Compare on: the current texture is kept in postEffectTexture, and the untouched cut-out
     * bitmap is shown with the default size and background but the same cropRect. Compare off: the
     * kept texture is restored and the frame is redrawn from the real image pack.
     */
    override fun onCompare(compare: Boolean) {
        if (compare) {
            val texture =
                Texture(getImagePack()?.bitmap)
            mAdapter.textureDrum.postEffectTexture = mPhotoView.texture
            mPhotoView.texture = texture
            val aiIDPhotoPreviewManager =
                (mEditorBase as EditorAiIDPhotoState).aiIDPhotoPreviewManager
            aiIDPhotoPreviewManager.renderSizeAndBackground(mPhotoView, AiIDPhotoImagePack(getImagePack()!!.bitmap, PhotoSizeEntry.DEFAULT_ENTRY, PhotoBackgroundEntry.DEFAULT_ENTRY, null, cropRect), false)
            PictureEditTrackHelper.trackAiIDPhotoHomePageClick("compare")
        } else {
            mPhotoView.texture = mAdapter.textureDrum.postEffectTexture
            val aiIDPhotoPreviewManager =
                (mEditorBase as EditorAiIDPhotoState).aiIDPhotoPreviewManager
            aiIDPhotoPreviewManager.renderSizeAndBackground(mPhotoView, getImagePack(), false)
        }
    }

    /**
     * Restarts the cut-out unless a request is already in flight.
     */
    override fun onReset() {
        resetPortraitRequest()
    }

    /**
     * The flag is set before the base cancel so that callbacks arriving during or after teardown
     * are ignored.
     */
    override fun onCancel() {
        cancelled = true
        super.onCancel()
    }

    /**
     * Shows area loading first so the UI reflects the pending step, then runs setup, which starts
     * the authorization chain.
     */
    override fun onDialogStart() {
        notifyLoadingStatus(LOADING_STATUS_AREA)
        initController()
    }

    override fun onCreate() {
        super.onCreate()
        GLog.d(TAG, "[onCreate]")
        mAdapter.addOnEffectTextureListener(effectTextureListener)
    }

    /**
     * Cancels model downloads, drops any pending network recheck and nulls the handler so dealFail
     * can no longer schedule one. It then queues the GL release job and releases the manager only
     * if it was created. Finally it drops the scaled source bitmap held by cropRect.
     */
    override fun onDestroyed() {
        super.onDestroyed()
        remoteModelLoader?.cancelDownload()
        handler?.also {
            if (it.hasMessages(MSG_CHECK_STATUS)) {
                it.removeMessages(MSG_CHECK_STATUS)
            }
            handler = null
        }
        mLoader.submitGLTask(ReleaseJob(this))
        // 释放aiIDPhotoManager
        if (::aiIDPhotoManager.isInitialized) {
            aiIDPhotoManager.release()
        }
        cropRect.originalScaleBitmap = null
    }

    /**
     * Converts the crop origin back to source-image pixels for the exit animation. Example:
     * originalCropPosInfos [200, 100, …] with ratio 0.5 gives 400, 200; a cloud pre-crop of [30,
     * 40] then gives 430, 240. Width and height come from originalScaleBitmap, or 1 when it is
     * absent.
     */
    fun getExitAnimCropRect(): CropRect {
        val originalCropPosInfos = cropRect.originalCropPosInfos
        val cloudPreCropInfo = cropRect.cloudPreCropInfo
        val width = cropRect.originalScaleBitmap?.width ?: 1
        val height = cropRect.originalScaleBitmap?.height ?: 1
        var cropX = 0
        var cropY = 0
        // The scaled crop offsets are used only when exactly four values are present; otherwise
        // the origin starts at 0, 0.
        if (originalCropPosInfos != null && originalCropPosInfos.size == 4) {
            var originScaleRatio = cropRect.originalScaleRatio
            // A zero ratio is treated as 1 so the division below cannot turn the offset into
            // infinity.
            if (originScaleRatio == 0f) {
                originScaleRatio = 1f
            }
            cropX = (originalCropPosInfos[0] / originScaleRatio).toInt()
            cropY = (originalCropPosInfos[1] / originScaleRatio).toInt()
            GLog.d(
                TAG,
                "[getPreCropRect]originalCropInfo[0]-[1]:${originalCropPosInfos[0]}:${originalCropPosInfos[1]}" +
                    ",originScaleRatio-$originScaleRatio,cropX:Y->$cropX,$cropY"
            )
        }
        // 叠加云端预裁剪的偏移
        if (cloudPreCropInfo != null && cloudPreCropInfo.size >= 2) {
            cropX += cloudPreCropInfo[0]
            cropY += cloudPreCropInfo[1]
            GLog.d(TAG, "[getPreCropRect]preCropInfo[0]-[1]:${cloudPreCropInfo[0]}:${cloudPreCropInfo[1]}")
        }
        return CropRect(cropX, cropY, width, height, 0, originalScaleBitmap = cropRect.originalScaleBitmap)
    }

    /**
     * True only between the start of preCrop and its result; finish and fail move status away from
     * LOADING_STATUS_REQUEST.
     */
    private fun isRequestingPortraitArea(): Boolean {
        return status == LOADING_STATUS_REQUEST
    }

    /**
     * Skipped once set up or while the privacy policy alert is showing. inited becomes true only
     * when the editable page exists; only then is the authorization chain started.
     */
    internal fun initController() {
        if (!inited && !CTAHelper.isPrivacyPolicyAlert()) {
            // Returning here leaves inited false, so a later focus change or texture change can
            // try setup again.
            val controller = mEditorBase?.uiController ?: return
            (controller as? EditorAiIDPhotoUIController)?.setDialogListener(this)
            (mEditorBase as EditorAiIDPhotoState).editablePhotoPage?.also {
                inited = true
                // Reused if one already exists, so messages queued on an earlier handler stay on
                // the same instance.
                if (handler == null) {
                    handler = StatusHandler(this)
                }
                controller.setOnOperationListener(object : EditorBaseUIController.OnOperationListener {
                    override fun onUndo() {
                        mAdapter.undo()
                        updateOperationUI()
                        PictureEditTrackHelper.trackAiIDPhotoHomePageClick("undo")
                    }

                    override fun onRedo() {
                        mAdapter.redo()
                        updateOperationUI()
                        PictureEditTrackHelper.trackAiIDPhotoHomePageClick("redo")
                    }
                })
                // Built on the application context so the manager does not hold the activity; it
                // is also published on the state for other components.
                aiIDPhotoManager = AiIDPhotoManager(mPictureContext.getAndroidContext().applicationContext)
                (mEditorBase as EditorAiIDPhotoState).aiIDPhotoManager = aiIDPhotoManager
                val loadingTemplate =
                    if (controller is EditorAiIDPhotoUIController) controller.getBeautyLoadingListener() else null
                // The model loader and the support-check strategy built on it are stored on the
                // state for the beauty features of this page.
                remoteModelLoader =
                    BeautyModelLoader(context).also { remoteModelLoader ->
                        (mEditorBase as EditorAiIDPhotoState).beautyModelSupportCheckStrategy =
                            BeautyModelSupportCheckStrategy(
                                remoteModelLoader, loadingTemplate, detectFace = { onDetected ->
                                    // The ID photo is cut out around the portrait found by the
                                    // area request, so the face check after a download passes.
                                    onDetected(true)
                                }
                            )
                    }
            }

            // The chain starts only in the same call that completed setup; later calls are stopped
            // by the inited check above.
            if (inited) grantAuthorizationAndStart()
        } else {
            GLog.d(TAG, "[init] isInited->$inited isIsPrivacyPolicyAlert")
        }
    }

    /**
     * The guard prevents a second preCrop while one is running, for example when reset is pressed
     * during loading.
     */
    private fun resetPortraitRequest() {
        GLog.d(TAG, "[reset]:isRequestingPortraitArea->${isRequestingPortraitArea()}")
        if (!isRequestingPortraitArea()) {
            notifyLoadingStatus(LOADING_STATUS_AREA)
            requestPortraitArea()
        }
    }

    private fun notifyLoadingStatus(status: Int) {
        (mEditorBase?.uiController as? EditorAiIDPhotoUIController)?.updateLoadingStatus(status)
    }

    /**
     * Status falls back to LOADING_STATUS_AREA first. Without a validated network, the no-network
     * dialog is shown and status stays at area. Otherwise the network type and start time are
     * recorded, status becomes LOADING_STATUS_REQUEST, and preCrop receives the preview bitmap.
     */
    private fun requestPortraitArea() {
        status = LOADING_STATUS_AREA
        val context = mPictureContext.getAndroidContext()
        val controller = mEditorBase?.uiController
        if (NetworkMonitor.isNetworkValidated()) {
            GLog.d(TAG, "[requestPortraitArea]")
            networkType = getNetworkType()
            status = LOADING_STATUS_REQUEST
            loadStartTime = System.currentTimeMillis()
            aiIDPhotoManager.preCrop(
                getPreviewBitmap(true),
                object : IAiIDPhotoPreCropCallback {
                    override fun onSuccess(
                        foregroundBitmap: Bitmap,
                        cropRect: CropRect,
                        code: Int,
                    ) {
                        statisticLoadingTime = PictureEditTrackHelper.getAiIDPhotoLoadingTotalTime(loadStartTime)
                        val testCode = getTestCode(code)
                        GLog.d(TAG, "[onSuccess].requestPortraitArea:code->$code,testCode->$testCode")
                        val colorModelManager = ColorModelManager
                        // With wide color gamut or color management v2 on, the foreground is
                        // converted to Display P3 before it is used.
                        if (colorModelManager.isWideColorGamutOpen || colorModelManager.isSupportColorManagementV2) {
                            ColorModelManager.convertBitmapColor(foregroundBitmap, ColorSpace.get(ColorSpace.Named.DISPLAY_P3))
                        }
                        // Debug override: a test code in the 11000–11007 range still applies the
                        // bitmap, while any other test code is treated as a failure. Example: a
                        // property of 12001 sends a successful result to dealFail, which shows
                        // dialog 8.
                        if (GProperty.DEBUG && GallerySystemProperties.getInt(TEST_RESP_CODE, -1) != -1) {
                            if (isShowToast(testCode)) {
                                if (ThreadUtils.isMainThread()) {
                                    dealFinish(foregroundBitmap, cropRect, testCode)
                                } else {
                                    MainSwitchHandler.getInstance().post {
                                        dealFinish(foregroundBitmap, cropRect, testCode)
                                    }
                                }
                            } else {
                                dealFailOnMainThread(testCode)
                            }
                        } else {
                            // The callback thread is not fixed, so results that reach UI code are
                            // posted to the main thread when needed.
                            if (ThreadUtils.isMainThread()) {
                                dealFinish(foregroundBitmap, cropRect, code)
                            } else {
                                MainSwitchHandler.getInstance().post {
                                    dealFinish(foregroundBitmap, cropRect, code)
                                }
                            }
                        }
                    }

                    override fun onFailed(code: Int) {
                        statisticLoadingTime = PictureEditTrackHelper.getAiIDPhotoLoadingTotalTime(loadStartTime)
                        val testCode = getTestCode(code)
                        GLog.d(TAG, "[onFailed].requestPortraitArea:code->$code,testCode->$testCode")
                        if (GProperty.DEBUG && GallerySystemProperties.getInt(TEST_RESP_CODE, -1) != -1) {
                            if (isShowToast(testCode)) {
                                // In this debug path dealFail is always posted to the main
                                // handler, even when the callback already runs on the main thread.
                                MainSwitchHandler.getInstance().post {
                                    dealFail(testCode)
                                }
                            } else {
                                dealFailOnMainThread(testCode)
                            }
                        } else {
                            dealFailOnMainThread(code)
                        }
                    }

                    // Returns the property value whenever it is not -1, even outside debug builds;
                    // the callers use the result only inside their debug branch.
                    private fun getTestCode(code:Int): Int {
                        val testPortraitCode =
                            GallerySystemProperties.getInt(TEST_RESP_CODE, -1)
                        GLog.d(TAG, "[getTestCode].requestPortraitArea:code->$code,testPortraitCode->$testPortraitCode")
                        return if (testPortraitCode != -1) testPortraitCode else code
                    }
                })
        } else {
            controller?.showDialog(DIALOG_NO_NETWORK)
        }
    }

    private fun dealFailOnMainThread(code: Int) {
        if (ThreadUtils.isMainThread()) {
            dealFail(code)
        } else {
            MainSwitchHandler.getInstance().post { dealFail(code) }
        }
    }

    /**
     * 云端返回的这些错误码仍带有结果图，只需提示
     */
    private fun isShowToast(code: Int): Boolean {
        return when (code) {
            11000, 11001, 11002, 11003, 11004, 11005, 11006, 11007 -> true
            else -> false
        }
    }

    /**
     * Ignored after cancel. Otherwise it stores the code for statistics, marks status failed, then
     * shows dialog 7 for 12000, dialog 8 for 12001 and dialog 9 for 12002 or 12003.
     */
    internal fun dealFail(code: Int) {
        GLog.d(TAG, "[dealFail]: code->$code,mIsCancel->$cancelled")
        if (cancelled) {
            return
        }
        failCode = code
        status = LOADING_STATUS_FAILED
        when (code) {
            12000 ->
                mEditorBase?.uiController?.showDialog(7)

            12001 ->
                mEditorBase?.uiController?.showDialog(8)

            12002, 12003 ->
                mEditorBase?.uiController?.showDialog(9)

            else -> {
                // Because && binds tighter than ||, this is true when there is no validated
                // network, or when the request began on mobile data and now runs on Wi-Fi.
                // Example: started on mobile, now on Wi-Fi, so a recheck is scheduled instead of
                // the error dialog.
                val isNetworkStatusChanged = if (mPictureContext?.getAndroidContext() != null) {
                    !NetworkMonitor.isNetworkValidated() || getNetworkType() == NETWORK_TYPE_WIFI && networkType == NETWORK_TYPE_MOBILE
                } else {
                    false
                }
                if (isNetworkStatusChanged) {
                    GLog.d(TAG, "[checkNetworkStatus]: isNetworkStatusChanged")
                    // Removing first means a burst of failures leaves a single pending recheck,
                    // 1200 ms after the last one.
                    handler?.also {
                        it.removeMessages(MSG_CHECK_STATUS)
                        it.sendEmptyMessageDelayed(MSG_CHECK_STATUS, DELAY_TIMEOUT)
                    }
                } else {
                    mEditorBase?.uiController?.showDialog(DIALOG_SRR)
                }
            }
        }
    }

    /**
     * Codes 11000 and 11005 map to the posture message, and 11001–11004, 11006 and 11007 to the
     * shooting-conditions message; any other code shows nothing.
     */
    internal fun showToastByCode(code: Int) {
        val toastMessageId: Int = when (code) {
            11000,
            11005
                -> com.oplus.gallery.photoeditor.R.string.picture3d_aiidphoto_poor_posture
            11001,
            11002,
            11003,
            11004,
            11006,
            11007
                -> com.oplus.gallery.photoeditor.R.string.picture3d_aiidphoto_toast_nonconformance_shooting
            else -> {
                GLog.d(TAG, "[showToastByCode]:NONE_TOAST code->$code")
                NONE_TOAST
            }
        }
        if (toastMessageId != 0) {
            ToastUtil.showShortToast(toastMessageId)
        }
    }

    /**
     * Ignored after cancel. The image pack must be updated before applyEffect and the size and
     * background render, because both read getImagePack. The displayed texture is released and the
     * pre-effect popped before the new bitmap is applied, and rendering is re-enabled only
     * afterwards. The method then marks the edit as modified and refreshes the undo and redo
     * state.
     */
    internal fun dealFinish(bitmap: Bitmap?, cropRect: CropRect, code: Int) {
        GLog.d(TAG, "[dealFinish]:mIsCancel->$cancelled,code->$code,bitmap is empty->${(bitmap == null)}")
        if (cancelled) {
            return
        }
        if (bitmap != null) {
            this.cropRect = cropRect
            updateImagePack(
                AiIDPhotoImagePack(
                    bitmap,
                    PhotoSizeEntry.DEFAULT_ENTRY,
                    PhotoBackgroundEntry.DEFAULT_ENTRY,
                    null,
                    this.cropRect
                )
            )
            status = LOADING_STATUS_FINISH
            showToastByCode(code)
            releaseShowingTexture()
            mAdapter.popPreEffect()
            startFaceDetect(bitmap)
            // 应用效果
            applyEffect(bitmap)
            mPhotoView.setInterceptRender(false)
            notifyLoadingStatus(LOADING_STATUS_FINISH)
            val aiIDPhotoPreviewManager =
                (mEditorBase as EditorAiIDPhotoState).aiIDPhotoPreviewManager
            aiIDPhotoPreviewManager.renderSizeAndBackground(mPhotoView, getImagePack(), false)
            modified = true
            updateOperationUI()
            if (PictureEditTrackHelper.trackAiIDPhotoLoadingSuccess(statisticLoadingTime, code, isFromCamera()) != null) {
                return
            }
        }
        // A null bitmap ends here as an algorithm error, which dealFail handles through its
        // network-check branch.
        dealFail(ERROR_ALGORITHM)
    }

    /**
     * Tells the state that the undo stack changed before the base class refreshes its own
     * controls.
     */
    override fun updateOperationUI() {
        mEditorBase?.onStackChanged(false, false)
        super.updateOperationUI()
    }

    /**
     * Compare is enabled when the size template type is not 0 or the background is not the white
     * default drawable. Failing that, it is enabled when any modified beauty entry is not DISABLE.
     * The done state is driven separately by modified.
     */
    override fun updateCompareButtonState() {
        val state: Boolean = if (getImagePack() != null &&
            ((getImagePack()?.photoSizeEntry  != null &&
                    getImagePack()?.photoSizeEntry?.templateType != 0) ||
                    (getImagePack()?.photoBackgroundEntry != null &&
                            getImagePack()?.photoBackgroundEntry?.resourceId !=
                            com.oplus.gallery.photoeditor.R.drawable.picture3d_editor_ic_background_color_white_normal))) {
            true
        } else if (getImagePack() != null && getImagePack()?.photoBeautyEntry != null && getImagePack()?.photoBeautyEntry?.beautyEntryMap?.isNotEmpty() == true) {
            var beautyModify = false
            for (key in getImagePack()?.photoBeautyEntry?.beautyEntryMap?.keys!!) {
                if (key.isModified) {
                    if (key.beautyState != BeautyEntry.BeautyState.DISABLE) {
                        beautyModify = true
                        break
                    }
                }
            }
            beautyModify
        } else {
            false
        }
        mEditorBase.onUpdateCompareStateAndDoneState(state, modified)
    }

    /**
     * Mobile is checked before Wi-Fi, so when both are validated the result is
     * NETWORK_TYPE_MOBILE; dealFail's mobile-to-Wi-Fi check relies on this value.
     */
    private fun getNetworkType(): Int {
        return if (NetworkMonitor.isMobileValidated()) {
            NETWORK_TYPE_MOBILE
        } else if (NetworkMonitor.isWifiValidated()) {
            NETWORK_TYPE_WIFI
        } else {
            NETWORK_TYPE_NONE
        }
    }

    private fun isFromCamera(): Boolean {
        return (mEditorBase?.uiController as? EditorAiIDPhotoUIController)?.isFromCamera() ?: false
    }

    /**
     * Saves whatever texture the photo view currently shows. The GL callback may run off the main
     * thread, so both outcomes go through dealAfterSaveOnMainThread. A null future is reported as
     * failure at once, and the method returns 0 in every case.
     */
    override fun saveInternal(listener: EditorBaseState.OnSavedListener): Int {
        val texture: Texture = mPhotoView.texture
        val future: AsyncLoader.Future<*>? = mLoader.submitGLTask(SaveTextureTask(texture.texture)) { saveInfo ->
            if (saveInfo != null) {
                GLog.d(TAG, "[saveInternal] saveInfo=$saveInfo")
                mAdapter.saveFile(saveInfo, 100, listener)
                dealAfterSaveOnMainThread(listener, true)
            } else {
                dealAfterSaveOnMainThread(listener, false)
            }
            PictureEditTrackHelper.trackAiIDPhotoHomePageClick("save", mImagePackBean = getImagePack())
        }
        if (future == null) {
            dealAfterSaveOnMainThread(listener, false)
        }
        return 0
    }

    fun dealAfterSaveOnMainThread(listener: EditorBaseState.OnSavedListener?, isSuccess: Boolean) {
        if (ThreadUtils.isMainThread()) {
            dealAfterSave(listener, isSuccess)
        } else {
            MainSwitchHandler.getInstance().post { dealAfterSave(listener, isSuccess) }
        }
    }

    /**
     * On failure it shows the save-failed toast and clears mIsSaving after the base handling.
     */
    override fun dealAfterSave(listener: EditorBaseState.OnSavedListener?, isSuccess: Boolean) {
        super.dealAfterSave(listener, isSuccess)
        if (!isSuccess) {
            ToastUtil.showShortToast(R.string.common_saving_failure)
            mIsSaving = false
        }
    }

    /**
     * Does nothing when mTexture is null. An unsaved exit reverts the texture, and a saved exit
     * only drops its backup. Both drum textures then drop their backups and are cleared before the
     * view is invalidated.
     */
    override fun releaseTexture(isSaved: Boolean) {
        mTexture?.also {
            if (!isSaved) {
                // 还原贴图
                it.revert(true)
            } else {
                it.releaseBackupId()
            }
            mAdapter.textureDrum.preEffectTexture?.releaseBackupId()
            mAdapter.textureDrum.preEffectTexture = null
            mAdapter.textureDrum.postEffectTexture?.releaseBackupId()
            mAdapter.textureDrum.postEffectTexture = null
            invalidate()
        }
    }

    /**
     * 统计人像抠图的相关信息
     */
    fun onStatisticCanceledEvent() {
        if (isRequestingPortraitArea()) {
            PictureEditTrackHelper.trackAiIDPhotoLoadingCancel(PictureEditTrackHelper.getAiIDPhotoLoadingTotalTime(loadStartTime), isFromCamera())
        } else if (modified) {
            PictureEditTrackHelper.trackAiIDPhotoHomePageClick("cancel")
        }
    }

    /**
     * 统计异常弹窗相关信息
     */
    fun onStatisticExceptionDialogAction(dialogName: Int, advanceDownload: Boolean) {
        PictureEditTrackHelper.trackAiIDPhotoLoadingFail(statisticLoadingTime, failCode, dialogName, isFromCamera(), advanceDownload)
    }

    /**
     * On resume, the background options are enabled again according to the current size entry.
     */
    override fun resumeInternal() {
        super.resumeInternal()
        val controller = mEditorBase?.uiController as EditorAiIDPhotoUIController
        controller.enableBackgroundState(getImagePack()?.photoSizeEntry)
    }
}
