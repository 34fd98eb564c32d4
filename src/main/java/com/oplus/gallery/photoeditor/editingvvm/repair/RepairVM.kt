/*
 * Runs an AI repair of the photo being edited and reports each step to the view as RepairUIBean
 * states on the "RepairVM/UiState" duplex channel. onCreate asks the editing session for one
 * bitmap frame. onBitmapReceive stores it and starts a chain of privacy, network-authorization and
 * mobile-data prompts, and when the chain passes it publishes START_REPAIR. The view then sends
 * requests back through repairRep, which leads to a cache lookup or a network repair on
 * AiRepairEditor, and those end in dealFinish or dealFail. repairStatus and repairNetworkType are
 * shared by these paths, and every publish first reuses the bean already on the bus when there is
 * one.
 */
package com.oplus.gallery.photoeditor.editingvvm.repair

import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import com.oplus.gallery.basebiz.uiflowinterceptor.MobileWarnInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.NetworkAuthorizationInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.PrivacyInterceptor
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.uiflowinterceptor.RealInterceptorChain
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.framework.abilities.editing.sink.DefaultBitmapSink
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.DataSource
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.listener.OnRepairListener
import com.oplus.gallery.photoeditor.editingvvm.unregisterDuplexT
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.oplus.gallery.framework.abilities.authorizing.R as AuthorizingR

class RepairVM(editingVM: EditingVM) : EditingSubVM(editingVM) {
    // region constants
    companion object {
        /**
         * Status values are powers of two, but each assignment in this class stores exactly one of
         * them in repairStatus.
         */
        const val REPAIR_PREPARE = 1
        const val REPAIR_SUCCESS = 2
        const val REPAIR_DOING = 4
        const val REPAIR_FAIL = 8

        const val REPAIR_VAL_CMD_PASS_THROUGH = "cmd_pass_through"
        /**
         * Passed as RepairUIBean.dialogType by showDialog; dealFail chooses which one to send.
         */
        const val DIALOG_FAIL = 2
        const val DIALOG_NO_NETWORK = 4
        const val DIALOG_TIME_ERROR = 8
        const val DIALOG_POOR_NETWORK = 16

        /**
         * Milliseconds, because it goes to coroutine delay: a retry after code 1035 waits 1.2
         * seconds.
         */
        const val RETRY_REQUEST_DELAY = 1200

        const val TAG = "RepairVM"

        const val KEY_NEW_BITMAP = "key_new_bitmap"
    }
    // endregion

    //region properties
    private val interceptorChain = lazy {
        // Built on first proceed, not at construction. Interceptors run in list order: privacy,
        // network authorization, then mobile warning. Each one shows its prompt through a one-shot
        // NotificationVM action.
        RealInterceptorChain(
            listOf(
                PrivacyInterceptor(
                    app.applicationContext,
                    "authorize_request_server_update_and_download",
                    AuthorizingR.string.authorizing_ai_repair_statement,
                    { vmBus?.notifyOnce<Any>("NotificationVM/NotificationAction", it) },
                ),
                NetworkAuthorizationInterceptor(
                    AuthorizingR.string.authorizing_request_network_ai_repair,
                    { vmBus?.notifyOnce<Any>("NotificationVM/NotificationAction", it) },
                ),
                MobileWarnInterceptor(
                    R.string.picture3d_photo_editor_repair_dialog_mobile_network_title_new,
                    R.string.picture3d_photo_editor_repair_dialog_mobile_network_continue,
                    R.string.picture3d_photo_editor_repair_dialog_cancel,
                    { vmBus?.notifyOnce<Any>("NotificationVM/NotificationAction", it) },
                ),
            ),
            onSuccessCallback = {
                GLog.d(TAG) { "[RealInterceptorChain] onSuccessCallback" }
                GLog.d(TAG) { "onSuccessCallback-request repair." }
                if (sourceBitmap != null) {
                    // START_REPAIR is published only when a frame has already been captured; if
                    // sourceBitmap is null the success callback does nothing visible.
                    GLog.d(TAG) { "onSuccessCallback-request repair. build UIBean" }
                    val state = vmBus?.get<RepairUIBean>("RepairVM/UiState") ?: RepairUIBean()
                    state.id = RepairBeanId.START_REPAIR
                    uiStatePublisher?.publish(state)
                }
            },
            onFailCallback = {
                GLog.d(TAG) { "[RealInterceptorChain] onFailCallback" }
            },
        )
    }

    /**
     * Null until the once-frame sink delivers; requestNetwork sends a copy of it, never this
     * instance.
     */
    var sourceBitmap: Bitmap? = null
    var aiRepairEditor: AiRepairEditor? = null

    // 1: unknown, 2: WLAN, 4: mobile
    var repairNetworkType: Int = 1

    /**
     * resetRepair checks it to suppress RESET while a request is running, and a REPAIR_STATUS
     * request from the view can overwrite it.
     */
    var repairStatus = REPAIR_PREPARE

    /**
     * Read once in init from the input arguments; it decides whether REQUEST_CACHE tries the cache
     * first.
     */
    private var imageUri: Uri? = null
    //endregion

    private val repairRep = object : SingleArgReplierChannel<RepairUIBean, Unit>() {
        // Handles requests the view sends on the same channel; ids not listed here are ignored.
        override fun onSingleReply(arg: RepairUIBean) {
            when (arg.id) {
                RepairBeanId.REFRESH_DRAWABLE -> {
                    val state = vmBus?.get<RepairUIBean>("RepairVM/UiState") ?: RepairUIBean()
                    state.id = RepairBeanId.REFRESH_DRAWABLE
                    uiStatePublisher?.publish(state)
                }
                RepairBeanId.UPDATE_IMAGE_RECTF -> {
                    val state = vmBus?.get<RepairUIBean>("RepairVM/UiState") ?: RepairUIBean()
                    state.id = RepairBeanId.UPDATE_IMAGE_RECTF
                    // May be null when preview bounds are not ready; the bean is still published
                    // with needUpdate set.
                    state.imageRectF = currentImageRectF()
                    state.needUpdate = true
                    uiStatePublisher?.publish(state)
                }
                RepairBeanId.REQUEST_CACHE -> {
                    GLog.d(TAG) { "register REQUEST_CACHE" }
                    if (aiRepairEditor == null) {
                        aiRepairEditor = AiRepairEditor(app.applicationContext)
                    }
                    // Without a source URI there is no path to look up, so the request goes
                    // straight to the network repair.
                    if (imageUri == null) {
                        requestNetwork()
                    } else {
                        val path = imageUri?.path
                        this@RepairVM.repairStatus = REPAIR_DOING
                        aiRepairEditor?.requestCache(
                            path,
                            object : OnRepairListener<Bitmap> {
                                override fun onFinish(t: Bitmap?) {
                                    dealFinish(t)
                                }

                                override fun onFail(code: Int, msg: String?) {
                                    // A cache miss or cache error falls back to a network repair,
                                    // and the cache failure code is dropped.
                                    requestNetwork()
                                }
                            },
                        )
                    }
                }
                RepairBeanId.REQUEST_NETWORK -> {
                    requestNetwork()
                }
                RepairBeanId.REPAIR_STATUS -> {
                    repairStatus = arg.repairStatus
                }
                else -> {}
            }
        }
    }

    /**
     * Logs one editor result and then removes itself, so each subscription fires at most once.
     */
    private val editorResultListener: (EditorResultState) -> Unit = {
        GLog.d(TAG) { "[editorResultListener], result:$it" }
        vmBus?.unsubscribe("Pipeline/EditorResultState", editorResultListener)
    }

    // region dependency objects or weak references
    internal var uiStatePublisher: PublisherChannel<RepairUIBean>? = null//执行动作，刷新布局及drawable

    /**
     * Receives a single preview frame bounded by PREVIEW_PHOTO_MAX_LENGTH in both dimensions.
     */
    internal val bitmapSink: DefaultBitmapSink =
        DefaultBitmapSink(width = Config.Loader.PREVIEW_PHOTO_MAX_LENGTH, height = Config.Loader.PREVIEW_PHOTO_MAX_LENGTH, onBitmapReceive = this::onBitmapReceive)
    // endregion

    init {
        // Registered in init so the channel exists before onCreate publishes INIT; if vmBus is
        // null, uiStatePublisher stays null and every publish is skipped.
        uiStatePublisher = vmBus?.registerDuplex(
            "RepairVM/UiState",
            repairRep,
        )
        imageUri = vmBus?.get<DataSource>("InputArgumentsVM/DataSource")?.imageUri
    }

    private fun onBitmapReceive(bitmap: Bitmap, width: Int, height: Int, orientation: Int) {
        GLog.d(TAG) { "onBitmapReceive-bitmap:$bitmap, width:$width,height:$height, orientation:$orientation" }
        // Detaches the sink right away so no further frames reach this callback.
        editingVM.sessionProxy.removeSink(IAvSink.AvSinkType.BITMAP, bitmapSink)
        sourceBitmap = bitmap
        aiRepairEditor = AiRepairEditor(app.applicationContext)
        // An empty Bundle starts the interceptor chain; its success callback then publishes
        // START_REPAIR.
        interceptorChain.value.proceed(Bundle())
    }

    internal fun grantAuthorizationAndStartRepair() {
        // Runs the whole chain again, so its prompts may appear again; the 1035 retry path uses
        // this.
        interceptorChain.value.proceed(Bundle())
    }

    /**
     * A null result becomes code 1031, which has no branch in dealFail and so shows DIALOG_FAIL.
     */
    private fun dealFinish(bitmap: Bitmap?) {
        GLog.d(TAG) { "[dealFinish]" }
        if (bitmap != null) {
            repairStatus = REPAIR_SUCCESS
            GLog.d(TAG, "bitmap = ${bitmap.height}:${bitmap.width}")
            val state = vmBus?.get<RepairUIBean>("RepairVM/UiState") ?: RepairUIBean()
            state.id = RepairBeanId.UPDATE_ANIMATION
            state.animationStatus = REPAIR_SUCCESS
            uiStatePublisher?.publish(state)
            // REFRESH_DRAWABLE is posted to the main dispatcher, so it follows the
            // UPDATE_ANIMATION bean published just above.
            launch(Dispatchers.Main) {
                val refreshState = vmBus?.get<RepairUIBean>("RepairVM/UiState") ?: RepairUIBean()
                refreshState.id = RepairBeanId.REFRESH_DRAWABLE
                uiStatePublisher?.publish(refreshState)
            }
        } else {
            // No repaired bitmap was returned
            dealFail(1031)
        }
    }

    /**
     * Status is set to REPAIR_FAIL before branching, so the resetRepair calls below do publish
     * RESET, because the status is no longer REPAIR_DOING.
     */
    internal fun dealFail(code: Int) {
        GLog.d(TAG) { "[dealFail] code = $code" }
        repairStatus = REPAIR_FAIL
        when (code) {
            443 -> {
                // 443	本地时间和服务器的时间相差过大
                showDialog(DIALOG_TIME_ERROR)
            }

            449 -> {
                // 449	用户流量不足
                showDialog(DIALOG_POOR_NETWORK)
            }

            1035 -> {
                // Retry when the network is unavailable or has switched from mobile to WLAN
                if (NetworkMonitor.isNetworkValidated() && !(currentNetworkType() == 2 && repairNetworkType == 4)) {
                    showDialog(DIALOG_FAIL)
                } else {
                    launch(Dispatchers.Main) {
                        delay(RETRY_REQUEST_DELAY.toLong())
                        grantAuthorizationAndStartRepair()
                    }
                }
            }

            // These codes make the editor update its protocol. On success the repair resets to its
            // initial state, and if the update fails a failure dialog is shown.
            399, 1025, 1032 -> {
                GLog.d(TAG) { "updateProtocol" }
                if (aiRepairEditor == null) {
                    GLog.e(TAG, "updateProtocol. aiRepairEditor is null.")
                    // Without an editor there is nothing to update, so it returns without a dialog
                    // and the status stays REPAIR_FAIL.
                    return
                }
                aiRepairEditor!!.updateProtocol(
                    object : OnRepairListener<Any?> {
                        override fun onFinish(t: Any?) {
                            // 更新protocol成功之后，重置为初始态
                            resetRepair()
                        }

                        override fun onFail(code: Int, msg: String?) {
                            showDialog(DIALOG_FAIL)
                        }
                    },
                )
            }

            1033 -> {
                // 1033	该协议被暂时屏蔽，禁止请求
                resetRepair()
            }

            1036 -> {
                // No dialog for this code
            }

            else -> {
                // 不支持的code
                showDialog(DIALOG_FAIL)
            }
        }
    }

    /**
     * Mobile is checked first, so when both mobile and Wi-Fi are validated the result is 4.
     */
    internal fun currentNetworkType(): Int = when {
        NetworkMonitor.isMobileValidated() -> {
            4
        }

        NetworkMonitor.isWifiValidated() -> {
            2
        }

        else -> {
            1
        }
    }

    fun requestNetwork() {
        GLog.d(TAG) { "[requestNetwork]" }
        // Recorded at request time so dealFail can tell later whether the network type changed
        // during the request.
        repairNetworkType = currentNetworkType()
        if (aiRepairEditor == null) {
            aiRepairEditor = AiRepairEditor(app.applicationContext)
        }
        repairStatus = REPAIR_DOING
        launch {
            val bitmap = sourceBitmap
            aiRepairEditor?.requestRepair(
                bitmap?.copy(bitmap.config, bitmap.isMutable),
                object : OnRepairListener<Bitmap> {
                    override fun onFinish(t: Bitmap?) {
                        dealFinish(t)
                    }

                    override fun onFail(code: Int, msg: String?) {
                        dealFail(code)
                    }
                },
            )
        }
    }

    /**
     * Called after a protocol update or code 1033; RESET is not published while a request is in
     * progress.
     */
    internal fun resetRepair() {
        GLog.d(TAG) { "[reset]" }
        if (repairStatus != REPAIR_DOING) {
            val state = vmBus?.get<RepairUIBean>("RepairVM/UiState") ?: RepairUIBean()
            state.id = RepairBeanId.RESET
            uiStatePublisher?.publish(state)
        }
    }

    internal fun showDialog(type: Int) {
        val state = vmBus?.get<RepairUIBean>("RepairVM/UiState") ?: RepairUIBean()
        state.id = RepairBeanId.SHOW_DIALOG
        state.dialogType = type
        uiStatePublisher?.publish(state)
    }

    /**
     * Returns null when the gesture animator or its drawing bounds are missing, or when the bounds
     * have zero or negative size; a 0×100 rect, for example, gives null.
     */
    private fun currentImageRectF(): RectF? {
        val animator = vmBus?.get<GestureAnimator>("PreviewVM/GestureAnimator")
        if (animator == null) {
            GLog.e(TAG, "updateImageRectF. animator is null")
            return null
        }
        val imageRectF = animator.currentDrawingOutBound
        if (imageRectF == null) {
            GLog.e(TAG, "updateImageRectF. imageRectF is null")
            return null
        }
        if (imageRectF.height() <= 0f || imageRectF.width() <= 0f) {
            GLog.e(TAG, "updateImageRectF. imageRectF is illegal")
            return null
        }
        return imageRectF
    }

    public override fun onCreate() {
        super.onCreate()
        GLog.d(TAG) { "[onCreate]" }
        // The sink is added in a coroutine, so INIT below can be published before any frame
        // arrives.
        launch {
            editingVM.sessionProxy.addAsOnceFrameSink(IAvSink.AvSinkType.BITMAP, bitmapSink)
        }
        val state = vmBus?.get<RepairUIBean>("RepairVM/UiState") ?: RepairUIBean()
        state.id = RepairBeanId.INIT
        state.imageRectF = currentImageRectF()
        state.needUpdate = true
        uiStatePublisher?.publish(state)// 发送指令刷新UI
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Releases the editor, removes the sink in case no frame ever arrived, and unregisters the
        // channel registered in init.
        aiRepairEditor?.unInit()
        editingVM.sessionProxy.removeSink(IAvSink.AvSinkType.BITMAP, bitmapSink)
        vmBus?.unregisterDuplexT(
            "RepairVM/UiState",
            repairRep,
            uiStatePublisher,
        )
    }
}
