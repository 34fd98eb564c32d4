/*
 * Runs the watermark editing section: it takes the watermark info from the operating image pack,
 * answers UI requests that arrive as WatermarkMasterUIBean on a duplex bus topic, and publishes UI
 * state, style statuses and personalized data back. A type or style choice rewrites
 * currentWatermarkInfo through loadLastMemorizedInfoAndUpdateCurrentWatermarkInfo, then
 * addWatermark emits a record and raises isDrawingWatermark. When the pipeline posts the texture
 * that answers that record, mainTextureObserver clears the flag and onMainTextureChanged puts it
 * on the preview. pendingStyleId makes sure only the most recent style choice is applied when
 * loads finish late. onCreate registers the replier and channel topics and pipeline subscriptions
 * that onDestroy later releases.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster

import com.oplus.aiunit.vision.LogTextBuilderUtils
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.oplus.aiunit.vision.RestrictWatermarkDownloadCallback
import com.oplus.aiunit.vision.WatermarkAddressRefresher
import com.oplus.aiunit.vision.WatermarkCameraBitmapCallback
import com.oplus.aiunit.vision.WatermarkDownloadAllChecker
import com.oplus.aiunit.vision.WatermarkDownloadLogger
import com.oplus.aiunit.vision.WatermarkDrawingLogMessage
import com.oplus.aiunit.vision.WatermarkRemoveErrorHandler
import com.oplus.aiunit.vision.WatermarkStyleApplyCallback
import com.oplus.aiunit.vision.WatermarkStyleListDispatcher
import com.oplus.aiunit.vision.WatermarkStyleReplier
import com.oplus.aiunit.vision.WatermarkStyleSyncCoroutine
import com.oplus.aiunit.vision.StyleSendDebugLog
import com.oplus.aiunit.vision.WatermarkTextureCapture
import com.oplus.aiunit.vision.onCameraPreviewSizeChange
import com.oplus.aiunit.vision.publishStyleProgress
import com.oplus.aiunit.vision.watermarkMasterInitCoroutine
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.business_lib.model.config.PhotoEditorType
import com.oplus.gallery.business_lib.model.data.location.camera.CameraDetailsHelper
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.geo.GPS
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.framework.abilities.watermark.IWatermarkMasterAbility
import com.oplus.gallery.framework.abilities.watermark.IWatermarkStyleLoader
import com.oplus.gallery.framework.abilities.watermark.IWatermarkStyleOperator
import com.oplus.gallery.framework.abilities.watermark.conifg.WatermarkStyleUserConfigLoaderImpl
import com.oplus.gallery.framework.abilities.watermark.file.AiWatermarkMasterParams
import com.oplus.gallery.framework.abilities.watermark.file.PhoneInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkCode
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkParams
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern
import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkMasterStyle
import com.oplus.gallery.framework.abilities.watermark.util.WatermarkMasterResourceDataHelper
import com.oplus.gallery.framework.abilities.watermark.util.WatermarkMasterResourceEntity
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.dataprocess.EditingPipelineHdrImageDrawable
import com.oplus.gallery.photoeditor.editingvvm.BaseWatermarkVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.EmptyArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.operating.EditingImagePack
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unregisterDuplexT
import com.oplus.gallery.photoeditor.editingvvm.unregisterT
import com.oplus.gallery.photoeditor.editingvvm.watermark.PrivacyDataStatus
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkRecord
import com.oplus.gallery.photoeditor.editingvvm.watermarkCamera.WatermarkCameraPreviewDrawer
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.cloud.MaterialSupportCheckStrategy
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.cloud.WatermarkSupportCheckStrategy
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.materia.MateriaDownloadListener
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.materia.MateriaDownloadLoader
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.restrict.RestrictWatermarkLoader
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.utils.WatermarkStyleDataProcessor
import com.oplus.gallery.photoeditor.gl.texure.EditingPipelineTexture
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import com.oplus.ocs.camera.ipuapi.process.watermark.WatermarkLocationParser
import com.oplus.ocs.camera.ipuapi.process.watermark.entity.WatermarkAddressBean
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import com.oplus.gallery.business_lib.template.editor.data.ItemStatus
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.data.WatermarkStyleItemViewData
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.standard_lib.app.getUI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Reads and writes state it does not declare here, such as currentWatermarkInfo,
 * originalWatermarkInfo, privacyWatermarkInfo and isDestroyed, and draws through emitRecord. Most
 * members are internal so the helper callbacks built with this VM as argument can call back into
 * it.
 */
open class WatermarkMasterVM(editingVM: EditingVM) : BaseWatermarkVM(editingVM) {

    /**
     * The topic strings are bus keys owned by this VM. Every topic that onCreate registers must be
     * unregistered in onDestroy with the same replier or channel.
     */
    companion object {
        private const val TAG = "WatermarkMasterVM"
        private const val TOPIC_UI_BEAN = "WatermarkMasterVM/UiBean"
        private const val TOPIC_PRIVACY_DATA_STATUS = "WatermarkMasterVM/PrivacyWatermarkDataStatus"
        private const val TOPIC_ACTION_TOPICS = "WatermarkMasterVM/ActionTopics"
        private const val TOPIC_PERSONALIZED_DATA_TRANSFER = "WatermarkMasterVM/PersonalizedDataTransfer"
        private const val TOPIC_LOAD_RESTRICT_STYLE_LIST = "WatermarkMasterVM/LoadRestrictStyleList"
        private const val TOPIC_UPDATE_OPERATOR_BY_STYLE_ID = "WatermarkMasterVM/UpdateOperatorByStyleId"

        // 水印类型（分类 tab）的 view id
        @JvmField val NONE = R.id.picture3d_editor_id_watermark_none
        /**
         * onWatermarkTypeSelected acts only on NONE and PRIVACY. Any other tab id, TEXT and FRAME
         * included, does nothing there.
         */
        @JvmField val TEXT = R.id.picture3d_editor_id_watermark_common
        @JvmField val HASSELBLAD = R.id.picture3d_editor_id_watermark_hasselblad
        @JvmField val FRAME = R.id.picture3d_editor_id_watermark_frame
        /**
         * Added to the type list only when getWatermarkTypeListViewData is called with
         * needShowRestrictType = true.
         */
        @JvmField val RESTRICT = R.id.picture3d_editor_id_watermark_spring_festival
        /**
         * Added to the type list only while the feature_is_support_privacy_watermark config is
         * true.
         */
        @JvmField val PRIVACY = R.id.picture3d_editor_id_watermark_privacy
        // 隐私水印列表中的“自定义”项
        @JvmField val PRIVACY_CUSTOM = R.id.picture3d_editor_id_watermark_custom_info
    }

    /**
     * 纹理更新完成的回调
     */
    fun interface TextureCallback {
        /**
         * Within this class, updateTexture always calls this with isSuccess = true and the same
         * texture it was given.
         */
        fun callback(isSuccess: Boolean, outTexture: Texture?)
    }

    /**
     * Assigned from registerDuplex in onCreate. Before that it is null, so every ?.publish call is
     * skipped silently.
     */
    internal var uiBeanChannel: PublisherChannel<WatermarkMasterUIBean>? = null

    // The bean publisher used from the VM's own coroutines (the same channel as uiBeanChannel).
    internal val uiBeanChannelSourceVmCtx: PublisherChannel<WatermarkMasterUIBean>?
        get() = uiBeanChannel
    /**
     * Registered in onCreate and released in onDestroy. This class holds it but does not publish
     * on it.
     */
    internal var privacyDataStatusChannel: PublisherChannel<PrivacyDataStatus>? = null

    // 当前生效样式的操作对象，样式加载完成后赋值
    internal var styleOperator: IWatermarkStyleOperator? = null
    /**
     * Holds the style most recently chosen by the user. prepareAddWatermark ignores any loaded
     * style whose id differs, and choosing the NONE tab sets this to null so that every load still
     * running is ignored.
     */
    internal var pendingStyleId: String? = null
    /**
     * Created by createWatermarkPreviewDrawer. It is closed and cleared on WATERMARK_CAMERA_FINISH
     * and in onDestroy.
     */
    internal var previewDrawer: WatermarkCameraPreviewDrawer? = null
    /**
     * The image without a watermark. While this is null, refreshPreviewIfNeed returns at once and
     * addWatermark only logs in its no-watermark branch.
     */
    internal var withoutWatermarkBitmap: Bitmap? = null
    /**
     * Captured by hdrDrawableObserver only while it is still null, so the first matching removal
     * drawable is kept and later ones are ignored. UpdateWithoutWatermarkPreviewCallback passes it
     * to the HDR VM.
     */
    internal var hdrDrawable: HdrImageDrawable? = null
    /**
     * The texture that was last reported through a TextureCallback, written by both
     * onMainTextureChanged and UpdateWithoutWatermarkPreviewCallback.
     */
    internal var postEffectTexture: Texture? = null
    /**
     * Set to false just before the preview notification in updateTexture and back to true right
     * after it. AnimationEndLogLambda reads it.
     */
    internal var animationEnded: Boolean = false
    /**
     * addWatermark sets this to true. It goes back to false either when the main texture answering
     * the watermark request arrives, or when refreshPreviewIfNeed shows the base image itself.
     */
    internal var isDrawingWatermark: Boolean = false
    /**
     * Keeps this default unless onCreate finds a PhoneInfo on the bus. Every record that
     * addWatermark emits carries it.
     */
    internal var phoneInfo: PhoneInfo = PhoneInfo()
    /**
     * Only updateCurrentPattern writes this. It can be null when the info has a watermark but its
     * params carry no pattern. In this class, only the updateTexture log reads it.
     */
    private var watermarkPattern: WatermarkPattern? = WatermarkPattern.PATTERN_NO_WATERMARK
    private var restrictDownloaded: Boolean = false

    /**
     * The strategy is destroyed as soon as a check result arrives, in NotificationActionHandler's
     * silent or destroyed branch, and in onDestroy.
     */
    internal val materialSupportCheckStrategy = MaterialSupportCheckStrategy()
    /**
     * Lazy, so no loader exists until a restrict path first touches it. updateRestrictAreaCode
     * sets its areaCode.
     */
    private val restrictWatermarkLoader: RestrictWatermarkLoader by lazy { RestrictWatermarkLoader(app, false) }
    /**
     * Built around the same lazy restrictWatermarkLoader instance, so it sees the area code that
     * updateRestrictAreaCode set.
     */
    internal val watermarkSupportCheckStrategy: WatermarkSupportCheckStrategy by lazy {
        WatermarkSupportCheckStrategy(restrictWatermarkLoader)
    }
    /**
     * getStyleItemStatus asks it whether a style already has a download listener, which is how a
     * style reports LOADING.
     */
    internal val materialDownloadLoader: MateriaDownloadLoader by lazy { MateriaDownloadLoader(app) }

    // 各分类的样式列表，内置样式加载后填充
    internal var textStyleViewData: List<WatermarkStyleItemViewData>? = null
    internal var hasselStyleViewData: List<WatermarkStyleItemViewData>? = null
    internal var personalStyleViewData: List<WatermarkStyleItemViewData>? = null
    /**
     * loadBuiltInStyles fills this, and so does every call to loadRestrictStyleListViewDataSync
     * that finds restrict ids. A call that finds none leaves the earlier value unchanged.
     */
    internal var restrictStyleViewData: List<WatermarkStyleItemViewData>? = null

    // 隐私水印样式列表（证件 / 登记 / 自定义）
    internal val privacyWatermarkViewData: List<EditorMenuItemViewData>? by lazy {
        // Computed once on first read. The result is null when either resource array is missing,
        // otherwise ids and texts are paired by position.
        val ids = ResourceUtils.getResourceIdArrays(app, R.array.picture3d_editor_array_privacy_watermark_style_id_array)
        val texts = ResourceUtils.getResourceIdArrays(app, R.array.picture3d_editor_array_privacy_watermark_style_text_array)
        if (ids == null || texts == null) null else EditorUIConfig.initEditorMenuAdapterData(ids.toList(), texts.toList())
    }

    /**
     * Read from the bus once, on first use. A later change to InputArgumentsVM/EditType does not
     * change the mode checks.
     */
    private val editType: String? by lazy { vmBus?.get<String>("InputArgumentsVM/EditType") }

    /**
     * Both mode checks return false when the bus or the edit type is missing.
     */
    internal fun isPrivacyMode(): Boolean = editType == PhotoEditorType.PRIVACY_WATERMARK.tag

    internal fun isCameraMode(): Boolean = editType == PhotoEditorType.WATERMARK_CAMERA.tag

    /**
     * Every UI request bean reaches onUiBeanRequest through this replier. The log text is built
     * only when the logger calls the lambda.
     */
    private val uiBeanReplier = object : SingleArgReplierChannel<WatermarkMasterUIBean, Unit>() {
        override fun onSingleReply(arg: WatermarkMasterUIBean) {
            GLog.d(TAG, 3, WatermarkUiBeanIdLogLambda(arg))
            onUiBeanRequest(arg)
        }
    }

    private val actionTopicsReplier = object : SingleArgReplierChannel<Boolean, Unit>() {
        override fun onSingleReply(arg: Boolean) {
            // The section switches the confirm / cancel actions on while it is resumed.
            vmBus?.apply {
                // True registers and false unregisters. The same two replier objects are always
                // used, so unregister removes exactly what register added.
                if (arg) {
                    register("OperatingAction/Confirm", confirmReplier)
                    register("OperatingAction/Cancel", cancelReplier)
                } else {
                    unregister("OperatingAction/Confirm", confirmReplier)
                    unregister("OperatingAction/Cancel", cancelReplier)
                }
            }
        }
    }

    private val confirmReplier = object : EmptyArgReplierChannel<Unit>() {
        override fun onEmptyReply() {
            // The watermark in effect is kept: remember its style as the last saved one.
            currentWatermarkInfo?.aiWatermarkMasterParams?.styleId?.let {
                // Passes false here, whereas sendStyleDataToCamera passes true for the config the
                // camera reads.
                WatermarkStyleUserConfigLoaderImpl.getInstance().saveUserConfig(it, false)
            }
        }
    }

    private val cancelReplier = object : EmptyArgReplierChannel<Unit>() {
        override fun onEmptyReply() {
            // Restores the info captured when the image pack loaded. No redraw is started here.
            currentWatermarkInfo = originalWatermarkInfo
        }
    }

    // The style and info the personalized edit page opens with (it reads the topic's value).
    private var personalizedDataChannel: PublisherChannel<Map<String, Any?>>? = null

    /**
     * The map carries the style id, the whole info, and whether the section runs in camera mode.
     * With no channel registered yet, nothing is published.
     */
    private fun publishPersonalizedData(styleId: String?, info: WatermarkInfo?) {
        personalizedDataChannel?.publish(
            mapOf(
                "personalized_data_style" to styleId,
                "personalized_data_watermark_info" to info,
                "personalized_data_from_camera" to isCameraMode(),
            )
        )
    }

    private val loadRestrictStyleListReplier = object : EmptyArgReplierChannel<Unit>() {
        override fun onEmptyReply() {
            // The restrict list is built on the IO dispatcher, and the
            // WatermarkStyleListDispatcher callback receives it on that IO thread.
            loadRestrictStyleListAsync(WatermarkStyleListDispatcher(this@WatermarkMasterVM))
        }
    }

    private val updateOperatorByStyleIdReplier = object : SingleArgReplierChannel<String, Unit>() {
        override fun onSingleReply(arg: String) {
            launch(Dispatchers.IO) {
                // Overwrites styleOperator with whatever the load returns, including null when the
                // id has no known source or no loader can be created.
                styleOperator = loadStyleJson(arg, newStyleLoader())
            }
        }
    }

    private val styleDataReplier = WatermarkStyleReplier(this, 2)

    /**
     * Packs without watermark info are ignored. onImagePackLoaded unsubscribes, so only the first
     * pack that has info is used.
     */
    private val imagePackObserver: (EditingImagePack) -> Unit = { pack ->
        if (pack.watermarkInfo != null) {
            onImagePackLoaded(pack)
        }
    }

    /**
     * Non-pipeline textures are ignored. Each EditingPipelineTexture is submitted for capture on
     * GL idle, whether or not it ends a watermark draw.
     */
    private val mainTextureObserver: (Texture) -> Unit = { texture ->
        GLog.d(TAG, 3, MainTextureObserverTag(texture))
        if (texture is EditingPipelineTexture) {
            // Only the texture that answers the watermark request ends a draw.
            if (isDrawingWatermark && isWatermarkEffect(texture.requestCode)) {
                isDrawingWatermark = false
                onMainTextureChanged(texture)
            }
            editingVM.submitOnGLIdle(WatermarkTextureCapture(this, texture))
        }
    }

    private val hdrDrawableObserver: (HdrImageDrawable) -> Unit = { drawable ->
        if (hdrDrawable == null && drawable is EditingPipelineHdrImageDrawable && isRemoveWatermark(drawable.requestCode)) {
            hdrDrawable = drawable
        }
    }

    /**
     * The order matters. PhoneInfo is read first so records carry it, the image pack sets the
     * original info, and the topics are registered before the IO address refresh can publish on
     * them.
     */
    override fun onCreate() {
        super.onCreate()
        vmBus?.get<PhoneInfo>("InputArgumentsVM/PhoneInfo")?.let { phoneInfo = it }
        val imagePack = vmBus?.get<EditingImagePack>("OperatingVM/ImagePack")
        // Info that is already present is used at once. Otherwise the observer waits for a later
        // pack that carries it.
        if (imagePack?.watermarkInfo == null) {
            vmBus?.subscribeT("OperatingVM/ImagePack", imagePackObserver)
        } else {
            onImagePackLoaded(imagePack)
        }
        vmBus?.apply {
            // registerDuplex both adds the replier for incoming requests and returns the channel
            // this VM publishes beans on.
            uiBeanChannel = registerDuplex(TOPIC_UI_BEAN, uiBeanReplier)
            privacyDataStatusChannel = register(TOPIC_PRIVACY_DATA_STATUS)
            register(WatermarkMasterTopic.TOPIC_STYLE_VIEW_DATA, styleDataReplier)
            register(TOPIC_ACTION_TOPICS, actionTopicsReplier)
            personalizedDataChannel = register(TOPIC_PERSONALIZED_DATA_TRANSFER)
            register(TOPIC_LOAD_RESTRICT_STYLE_LIST, loadRestrictStyleListReplier)
            register(TOPIC_UPDATE_OPERATOR_BY_STYLE_ID, updateOperatorByStyleIdReplier)
            subscribeT("Pipeline/MainTexture", mainTextureObserver)
            subscribeT("Pipeline/HdrDrawable", hdrDrawableObserver)
        }
        // 先取位置，再加载内置样式并刷新地址
        launch(Dispatchers.IO) {
            WatermarkAddressRefresher(this@WatermarkMasterVM).refresh(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this flag is set, NotificationActionHandler releases the support strategy and no
        // longer posts notifications.
        isDestroyed = true
        vmBus?.apply {
            // Safe to unsubscribe even when onImagePackLoaded already removed the observer or it
            // was never subscribed, since the same function reference is passed.
            unsubscribe("OperatingVM/ImagePack", imagePackObserver)
            unsubscribe("Pipeline/MainTexture", mainTextureObserver)
            unsubscribe("Pipeline/HdrDrawable", hdrDrawableObserver)
            unregisterDuplexT(TOPIC_UI_BEAN, uiBeanReplier, uiBeanChannel)
            unregisterT(TOPIC_PRIVACY_DATA_STATUS, privacyDataStatusChannel)
            unregister(WatermarkMasterTopic.TOPIC_STYLE_VIEW_DATA, styleDataReplier)
            unregister(TOPIC_ACTION_TOPICS, actionTopicsReplier)
            unregisterT(TOPIC_PERSONALIZED_DATA_TRANSFER, personalizedDataChannel)
            unregister(TOPIC_LOAD_RESTRICT_STYLE_LIST, loadRestrictStyleListReplier)
            unregister(TOPIC_UPDATE_OPERATOR_BY_STYLE_ID, updateOperatorByStyleIdReplier)
        }
        materialSupportCheckStrategy.destroy()
        watermarkSupportCheckStrategy.destroy()
        previewDrawer?.closeDrawer()
        previewDrawer = null
    }

    /**
     * Original and current info start out as the same value. cancelReplier later restores the
     * original.
     */
    private fun onImagePackLoaded(pack: EditingImagePack) {
        vmBus?.unsubscribe("OperatingVM/ImagePack", imagePackObserver)
        originalWatermarkInfo = pack.watermarkInfo
        currentWatermarkInfo = pack.watermarkInfo
        updateCurrentPattern(currentWatermarkInfo)
    }

    @Suppress("CyclomaticComplexMethod")
    private fun onUiBeanRequest(bean: WatermarkMasterUIBean) {
        // Each bean id starts a single branch. Ids that are not listed here are ignored.
        when (bean.id) {
            WatermarkMasterUiBeanId.INIT_DATA -> {
                // The init coroutine runs on the VM's scope. The personalized page gets the
                // current style at once, and the bulk download is skipped in privacy mode.
                launch { watermarkMasterInitCoroutine() }
                publishPersonalizedData(currentWatermarkInfo?.aiWatermarkMasterParams?.styleId, currentWatermarkInfo)
                if (!isPrivacyMode()) {
                    downloadAllMaterialAndWatermark(null)
                }
            }
            WatermarkMasterUiBeanId.PRIVACY_DIALOG_POSITIVE_CLICK -> {
                NetworkPermissionManager.openNetwork(app)
                // Runs on AppScope, not the VM scope, so it is not tied to this VM's lifetime. The
                // location resolves first, and then the address is written into both infos.
                AppScope.launch(Dispatchers.Main) { refreshAddressByLatLngArray(loadLocation()) }
            }
            WatermarkMasterUiBeanId.CHANGE_PRIVACY_WATERMARK_CUSTOM_INFO -> changePrivacyWatermarkCustomInfo(bean.privacyContentText)
            WatermarkMasterUiBeanId.ON_PRIVACY_WATERMARK_STYLE_SELECTED -> onPrivacyWatermarkStyleSelected(bean.privacyLastSelectPosition)
            WatermarkMasterUiBeanId.ON_WATERMARK_TYPE_SELECTED -> onWatermarkTypeSelected(bean.selectTypeId)
            // A bean without a style id is ignored for both the style selection and the mask
            // click.
            WatermarkMasterUiBeanId.ON_WATERMARK_STYLE_SELECTED -> bean.watermarkStyleId?.let { onWatermarkStyleSelected(it) }
            WatermarkMasterUiBeanId.ON_WATERMARK_STYLE_MASK_CLICK -> bean.watermarkStyleId?.let { downloadStyleMaterial(false, it) }
            WatermarkMasterUiBeanId.BROADCAST_CURRENT_SELECTED_STYLE ->
                launch(Dispatchers.IO) {
                    // Runs on the IO dispatcher with a fresh style loader, which is null when the
                    // ability cannot be obtained.
                    WatermarkStyleSyncCoroutine(this@WatermarkMasterVM, bean.watermarkStyleId, bean.videoStyleId, newStyleLoader())
                }
            WatermarkMasterUiBeanId.UPDATE_CURRENT_WATERMARK_INFO -> {
                // A null info in the bean leaves the current info as it is and starts no redraw.
                bean.currentWatermarkInfo?.let {
                    currentWatermarkInfo = it
                    addWatermark()
                }
            }
            WatermarkMasterUiBeanId.CAMERA_PREVIEW_SIZE_CHANGE -> onCameraPreviewSizeChange(bean.appUiConfig)
            WatermarkMasterUiBeanId.WATERMARK_CAMERA_FINISH -> {
                previewDrawer?.closeDrawer()
                previewDrawer = null
            }
            else -> {}
        }
    }

    /**
     * Only NONE and PRIVACY change the info and redraw. Style tabs act through
     * onWatermarkStyleSelected instead.
     */
    private fun onWatermarkTypeSelected(typeId: Int) {
        when (typeId) {
            NONE -> {
                pendingStyleId = null
                // Clearing the pending id first means that a style load still running is dropped
                // by prepareAddWatermark. The info then loses its params, and the redraw removes
                // the watermark.
                loadLastMemorizedInfoAndUpdateCurrentWatermarkInfo(WatermarkPattern.PATTERN_NO_WATERMARK)
                addWatermark()
            }
            PRIVACY -> {
                // The memorized privacy info is preferred as the base. The result is stored back
                // into privacyWatermarkInfo by the override.
                loadLastMemorizedInfoAndUpdateCurrentWatermarkInfo(WatermarkPattern.PATTERN_PRIVACY, privacyWatermarkInfo)
                addWatermark()
            }
            else -> {}
        }
    }

    /**
     * pendingStyleId is set before any early return, so a later download or load for this id is
     * still accepted as the latest choice.
     */
    private fun onWatermarkStyleSelected(styleId: String) {
        pendingStyleId = styleId
        // When materials are missing, only the download starts and no style is loaded here.
        if (getStyleItemStatusOf(styleId) == ItemStatus.READY_LOAD) {
            downloadStyleMaterial(false, styleId)
            return
        }
        val source = WatermarkStyleDataProcessor.getStyleSource(styleId) ?: return
        // Nothing happens when no loader can be created. Otherwise WatermarkStyleApplyCallback
        // receives the loaded style and its operator.
        newStyleLoader()?.loadStyleAsync(this, source, false, { style, operator ->
            WatermarkStyleApplyCallback(this, styleId).invoke(style, operator)
        })
    }

    override fun loadLastMemorizedInfoAndUpdateCurrentWatermarkInfo(
        pattern: WatermarkPattern,
        privacyWatermarkInfo: WatermarkInfo?,
        aiWatermarkMasterParams: AiWatermarkMasterParams?,
    ) {
        // Privacy takes its memorized info; the other patterns keep the current info's content.
        val base = (if (pattern == WatermarkPattern.PATTERN_PRIVACY) privacyWatermarkInfo else null)
            ?: currentWatermarkInfo ?: originalWatermarkInfo ?: return
        // For NO_WATERMARK the content is kept and only params are dropped. For other patterns,
        // missing params become WatermarkParams() with the new pattern; for example, AI_MASTER on
        // info without params gives params(pattern = AI_MASTER), and the old
        // aiWatermarkMasterParams is kept when none are passed.
        currentWatermarkInfo = if (pattern == WatermarkPattern.PATTERN_NO_WATERMARK) {
            base.copy(params = null)
        } else {
            base.copy(
                params = (base.params ?: WatermarkParams()).copy(pattern = pattern),
                aiWatermarkMasterParams = aiWatermarkMasterParams ?: base.aiWatermarkMasterParams,
            )
        }
        // If privacy info, current info and original info are all null, the early return above
        // means nothing is stored.
        if (pattern == WatermarkPattern.PATTERN_PRIVACY) {
            this.privacyWatermarkInfo = currentWatermarkInfo
        }
    }

    /**
     * The flag is raised before emitting, so mainTextureObserver accepts the texture that answers
     * this record. The caller's callback is registered only in the has-watermark branch.
     */
    override fun addWatermark(callback: (EditorResultState) -> Unit) {
        GLog.d(TAG, 3, WatermarkDrawingLogMessage(this))
        GLog.i(TAG, 3, AddWatermarkTag)
        isDrawingWatermark = true
        if (currentWatermarkInfo?.hasWatermark() == true) {
            emitRecord(
                WatermarkRecord.createAddWatermarkRecord(currentWatermarkInfo?.copy(), phoneInfo, false),
                function = ResultListenerRegistrar(callback),
            )
        } else {
            // No watermark: the base image is shown again, the record carries no arguments.
            emitRecord(
                WatermarkRecord("cmd_add", currentWatermarkInfo?.copy(), phoneInfo, null, false),
                function = ResultListenerRegistrar(WatermarkRemoveErrorHandler(this)),
            )
            // Without a known base bitmap this branch only logs. With one, refreshPreviewIfNeed
            // shows the base directly and clears the drawing flag.
            if (withoutWatermarkBitmap == null) {
                GLog.d(TAG, 3, WithoutWatermarkTag)
            } else {
                refreshPreviewIfNeed()
            }
        }
    }

    /**
     * The bean currently on the topic is reused when there is one, with only its id and info
     * overwritten, so fields set by earlier publishes carry over.
     */
    override fun updateUIState() {
        GLog.d(TAG, 3, UpdateUiStateTagLambda)
        val bean = vmBus?.get<WatermarkMasterUIBean>(TOPIC_UI_BEAN) ?: WatermarkMasterUIBean()
        bean.id = WatermarkMasterUiBeanId.REFRESH_WATERMARK_TYPE_STATE
        bean.currentWatermarkInfo = currentWatermarkInfo
        uiBeanChannel?.publish(bean)
    }

    /**
     * Never returns null. When there is no current info, an empty WatermarkInfo is returned.
     */
    internal fun copyWatermarkInfo(): WatermarkInfo = currentWatermarkInfo?.copy() ?: WatermarkInfo()

    internal fun updateCurrentPattern(info: WatermarkInfo?) {
        // Examples: null info or info without a watermark gives NO_WATERMARK. Info with a
        // watermark and params whose pattern is AI_MASTER gives AI_MASTER. Info with a watermark
        // but null params gives null.
        watermarkPattern = if (info == null || !info.hasWatermark()) {
            WatermarkPattern.PATTERN_NO_WATERMARK
        } else {
            info.params?.pattern
        }
    }

    /**
     * Puts [texture] on the preview and reports it through [callback]; [bitmap] and [pattern] are
     * the watermark overlay and the pattern now shown.
     */
    internal fun updateTexture(texture: Texture, bitmap: Bitmap?, pattern: WatermarkPattern?, callback: TextureCallback) {
        GLog.d(TAG, 3) { "[updateTexture] from $watermarkPattern to $pattern, overlay=${bitmap != null}" }
        // The preview notification is synchronous, so animationEnded is false only while it runs.
        // The callback then always reports success with the input texture.
        animationEnded = false
        vmBus?.notifyOnce<Any>("PreviewVM/CurrentTextChanged", texture)
        animationEnded = true
        callback.callback(true, texture)
    }

    internal fun refreshPreviewIfNeed() {
        // Only while a watermark removal is drawing and the base image is known.
        val bitmap = withoutWatermarkBitmap ?: return
        // Only acts while a draw is pending and the current info has no watermark. A pending draw
        // that adds a watermark is left for mainTextureObserver.
        if (isDrawingWatermark && currentWatermarkInfo?.hasWatermark() != true) {
            updateTexture(Texture(bitmap), null, WatermarkPattern.PATTERN_NO_WATERMARK, UpdateWithoutWatermarkPreviewCallback(this))
            // Cleared here because no pipeline texture is waited for once the base bitmap is shown
            // directly.
            isDrawingWatermark = false
        }
    }

    internal fun addPrivacyWatermark() {
        // The privacy info is applied before drawing, so addWatermark sees PATTERN_PRIVACY in the
        // current info.
        loadLastMemorizedInfoAndUpdateCurrentWatermarkInfo(WatermarkPattern.PATTERN_PRIVACY, privacyWatermarkInfo)
        // The privacy data is ready once the privacy watermark has been drawn.
        val readyPublisher = ReadyChannelPublisher(this)
        // This callback runs only if the privacy info has a watermark, because addWatermark's
        // other branch does not use the callback.
        addWatermark {
            trackWatermarkError(it, WatermarkCode.ADD_WATERMARK)
            readyPublisher()
        }
    }

    private fun newStyleLoader(): IWatermarkStyleLoader? =
        (app.applicationContext as? GalleryApplication)?.getAppAbility(IWatermarkMasterAbility::class.java)?.use {
            it.newWatermarkStyleLoader()
        }

    /**
     * Loads the style [styleId] (from the cache when the loader holds it) and returns its operator.
     */
    internal fun loadStyleJson(styleId: String, loader: IWatermarkStyleLoader?): IWatermarkStyleOperator? {
        val source = WatermarkStyleDataProcessor.getStyleSource(styleId) ?: return null
        return loader?.loadStyleSync(source)?.second
    }

    internal fun prepareAddWatermark(
        styleId: String,
        isFromCamera: Boolean,
        style: WatermarkMasterStyle?,
        operator: IWatermarkStyleOperator?,
    ) {
        // A newer selection wins: a style that finished loading late is dropped.
        if (pendingStyleId != styleId || style == null) return
        val params = AiWatermarkMasterParams(
            styleId = styleId,
            styleJsonObject = operator?.edit()?.toJsonObject(),
            watermarkMasterStyle = style,
        )
        loadLastMemorizedInfoAndUpdateCurrentWatermarkInfo(WatermarkPattern.PATTERN_AI_MASTER, null, params)
        publishPersonalizedData(styleId, currentWatermarkInfo)
        // In camera mode the info and personalized data are updated, but nothing is drawn on the
        // image.
        if (!isFromCamera) {
            addWatermark()
        }
    }

    /**
     * Builds a copy and leaves currentWatermarkInfo untouched. The pattern is always AI_MASTER,
     * and the style id is null when the operator is null.
     */
    internal fun buildCameraWatermarkInfo(operator: IWatermarkStyleOperator?): WatermarkInfo {
        val style = operator?.watermarkStyle
        val params = AiWatermarkMasterParams(
            styleId = style?.styleId,
            styleJsonObject = operator?.edit()?.toJsonObject(),
            watermarkMasterStyle = style,
        )
        return copyWatermarkInfo().copy(
            params = (currentWatermarkInfo?.params ?: WatermarkParams()).copy(pattern = WatermarkPattern.PATTERN_AI_MASTER),
            aiWatermarkMasterParams = params,
        )
    }

    internal fun createWatermarkPreviewDrawer(appUiConfig: AppUiResponder.AppUiConfig?) {
        // The large-screen preview drawable is used only when the current screen mode is LARGE. A
        // null config gets the setting drawable.
        val drawableId = if (appUiConfig?.screenMode?.current == AppUiResponder.ScreenMode.LARGE) {
            R.drawable.watermark_camera_personalized_preview
        } else {
            R.drawable.watermark_camera_setting_preview
        }
        // The resource bitmap is decoded again on each call, and the new drawer replaces the
        // field.
        previewDrawer = WatermarkCameraPreviewDrawer(
            app,
            BitmapFactory.decodeResource(app.resources, drawableId),
            WatermarkCameraBitmapCallback(this),
        )
    }

    internal fun sendStyleDataToCamera(
        photoStyleId: String?,
        videoStyleId: String?,
        photoOperator: IWatermarkStyleOperator?,
        videoOperator: IWatermarkStyleOperator?,
    ) {
        // Null ids are logged as empty strings.
        GLog.d(TAG, 3, StyleSendDebugLog(this, photoStyleId ?: "", videoStyleId ?: ""))
        // The camera reads its last photo / video styles from the camera user config.
        photoStyleId?.let { WatermarkStyleUserConfigLoaderImpl.getInstance().saveUserConfig(it, true) }
        videoStyleId?.let { WatermarkStyleUserConfigLoaderImpl.getInstance().saveUserConfig(it, true) }
        // The photo operator is preferred, so the personalized page shows the video style only
        // when no photo operator is given.
        styleOperator = photoOperator ?: videoOperator
        publishPersonalizedData(photoStyleId ?: videoStyleId, buildCameraWatermarkInfo(styleOperator))
        val bean = vmBus?.get<WatermarkMasterUIBean>(TOPIC_UI_BEAN) ?: WatermarkMasterUIBean()
        bean.id = WatermarkMasterUiBeanId.UPDATE_CURRENT_WATERMARK_INFO
        // Built from photoOperator alone: a video-only update therefore publishes params whose
        // style is null, while watermarkStyleId is also null and videoStyleId is set.
        bean.watermarkCameraResult = buildCameraWatermarkInfo(photoOperator).aiWatermarkMasterParams
        bean.watermarkStyleId = photoStyleId
        bean.videoStyleId = videoStyleId
        uiBeanChannel?.publish(bean)
    }

    /**
     * Example: a text photo style with no video style gives "photo=<text tab name>, video=null",
     * because a null group name is printed as null.
     */
    internal fun getWatermarkStyleGroupName(photoStyleId: String?, videoStyleId: String?): String =
        "photo=${groupNameOf(photoStyleId)}, video=${groupNameOf(videoStyleId)}"

    /**
     * Checks run in order, so an id that matches the first group is never tested against the text,
     * frame or restrict checks. Ids that match none fall back to their series.
     */
    private fun groupNameOf(styleId: String?): String? = when {
        styleId.isNullOrEmpty() -> null
        WatermarkMasterStyle.isHasselFrame(styleId) || WatermarkMasterStyle.isHasselText(styleId) ||
            WatermarkMasterStyle.isHasselVideoStyle(styleId) ->
            app.getString(R.string.picture_editor_text_watermark_master_hasselblad)
        WatermarkMasterStyle.isTextStyle(styleId) || WatermarkMasterStyle.isVideoStyle(styleId) ->
            app.getString(R.string.picture_editor_text_watermark_master_text)
        WatermarkMasterStyle.isPersonalizeFrame(styleId) -> app.getString(R.string.picture_editor_text_watermark_master_frame)
        WatermarkMasterStyle.isRestrictStyle(styleId) -> app.getString(R.string.picture_editor_text_watermark_master_restrict)
        else -> WatermarkMasterStyle.getSeries(styleId)
    }

    /**
     * ids and texts grow in step, so position i of each describes the same tab. Example: no first
     * optional group, restrict shown, privacy off gives NONE, TEXT, FRAME, RESTRICT.
     */
    internal fun getWatermarkTypeListViewData(needShowRestrictType: Boolean): List<EditorMenuItemViewData> {
        val ids = mutableListOf(NONE, TEXT)
        val texts = mutableListOf(R.string.picture_editor_text_watermark_none, R.string.picture_editor_text_watermark_master_text)
        if (isFeatureSupportHasselblad()) {
            ids.add(HASSELBLAD)
            texts.add(R.string.picture_editor_text_watermark_master_hasselblad)
        }
        ids.add(FRAME)
        texts.add(R.string.picture_editor_text_watermark_master_frame)
        if (needShowRestrictType) {
            ids.add(RESTRICT)
            texts.add(R.string.picture_editor_text_watermark_master_restrict)
        }
        if (ConfigAbilityWrapper.getBoolean("feature_is_support_privacy_watermark")) {
            ids.add(PRIVACY)
            texts.add(R.string.picture_editor_privacy_watermark)
        }
        return EditorUIConfig.initEditorMenuAdapterData(ids, texts)
    }

    /**
     * Icons are matched by index, and 0 is used when the array is shorter. Only the style equal to
     * the current style id is marked selected, and each status is checked on disk one by one.
     */
    internal fun buildStyleViewData(stylesId: List<String>, drawResIds: IntArray): List<WatermarkStyleItemViewData> =
        stylesId.mapIndexed { index, styleId ->
            WatermarkStyleItemViewData(styleId).apply {
                iconResId = drawResIds.getOrElse(index) { 0 }
                isSelectable = true
                isSelected = styleId == currentWatermarkInfo?.aiWatermarkMasterParams?.styleId
                status = getStyleItemStatusOf(styleId)
            }
        }

    /**
     * Loads the built-in styles' view data of every category; [latLngArray] is the resolved
     * location (the restrict styles depend on the area).
     */
    internal fun loadBuiltInStyles(latLngArray: Pair<WatermarkAddressBean?, String?>?) {
        // The area code is set first, before any restrict list is built.
        updateRestrictAreaCode(latLngArray)
        // Camera mode takes the section arrays. A missing array becomes empty, which leaves every
        // icon 0.
        val iconArray = { normal: Int, section: Int ->
            ResourceUtils.getResourceIdArrays(app, if (isCameraMode()) section else normal) ?: IntArray(0)
        }
        textStyleViewData = buildStyleViewData(
            WatermarkMasterStyle.builtInTextStyles.map { it.first },
            iconArray(
                R.array.picture3d_editor_array_watermark_camera_text_icon_array,
                R.array.picture3d_editor_array_watermark_camera_section_text_icon_array,
            ),
        )
        hasselStyleViewData = buildStyleViewData(
            WatermarkMasterStyle.getBuiltInHasselStyles().map { it.first },
            iconArray(
                R.array.picture3d_editor_array_watermark_camera_hassel_text_sketch_array,
                R.array.picture3d_editor_array_watermark_camera_section_hassel_text_sketch_array,
            ),
        )
        // No icon array is given, so every personal style gets icon 0.
        personalStyleViewData = buildStyleViewData(
            WatermarkMasterStyle.getBuiltInPersonalStyles(
                ConfigAbilityWrapper.getBoolean("is_oneplus_brand"),
                !ConfigAbilityWrapper.getBoolean("is_region_cn"),
            ).map { it.first },
            IntArray(0),
        )
        restrictStyleViewData = loadRestrictStyleListViewDataSync()
    }

    internal suspend fun loadLocation(): Pair<WatermarkAddressBean?, String?> =
        suspendCancellableCoroutine { continuation ->
            val locationArray = currentWatermarkInfo?.content?.locationArray ?: doubleArrayOf(Double.NaN, Double.NaN)
            if (GPS.isLatLngValid(locationArray)) {
                CameraDetailsHelper.resolveAddressWithCamera(app, locationArray) { addressBean, address ->
                    if (continuation.isActive) {
                        continuation.resume(Pair(WatermarkLocationParser.convertToWatermarkAddressBean(addressBean), address))
                    }
                }
            } else if (continuation.isActive) {
                continuation.resume(Pair(null, ""))
            }
        }

    /**
     * Example: Pair(bean, "") or a null pair changes nothing. Pair(bean, "X") writes location X
     * and the camera address into the original info, the image pack and the current info.
     */
    internal fun refreshAddressByLatLngArray(addressPair: Pair<WatermarkAddressBean?, String?>?) {
        val address = addressPair?.second
        // A blank or missing address leaves the watermark info unchanged.
        if (addressPair == null || address.isNullOrBlank()) return
        originalWatermarkInfo = originalWatermarkInfo?.let {
            it.copy(content = it.content?.copy(location = address, cameraAddress = addressPair.first))
        }
        // The image pack's info is replaced too, so readers of OperatingVM/ImagePack see the
        // resolved address.
        vmBus?.get<EditingImagePack>("OperatingVM/ImagePack")?.watermarkInfo = originalWatermarkInfo
        currentWatermarkInfo = currentWatermarkInfo?.let {
            it.copy(content = it.content?.copy(location = address, cameraAddress = addressPair.first))
        }
    }

    internal fun updateRestrictAreaCode(addressPair: Pair<WatermarkAddressBean?, String?>?) {
        // The area code becomes null when the pair or its address bean is null.
        restrictWatermarkLoader.areaCode = addressPair?.first?.mCountryCode
    }

    internal fun downloadRestrictWatermark() {
        // The outcome is handled by RestrictWatermarkDownloadCallback, with
        // WatermarkDownloadLogger as the third argument.
        watermarkSupportCheckStrategy.checkSupportability(
            app,
            RestrictWatermarkDownloadCallback(this),
            WatermarkDownloadLogger,
        )
    }

    internal fun isRestrictWatermarkDownloaded(): Boolean = restrictDownloaded

    internal fun setRestrictWatermarkDownloaded(downloaded: Boolean) {
        restrictDownloaded = downloaded
    }

    private fun restrictStyleIds(): List<String> =
        WatermarkMasterResourceDataHelper.queryEntityByType(1).mapNotNull { it.belongToStyleId }.distinct()

    internal fun loadRestrictStyleListViewDataSync(): List<WatermarkStyleItemViewData>? {
        val ids = restrictStyleIds()
        // With no restrict ids this returns null and leaves restrictStyleViewData as it was.
        if (ids.isEmpty()) return null
        val icons = ResourceUtils.getResourceIdArrays(
            app,
            if (isCameraMode()) {
                R.array.picture3d_editor_array_watermark_camera_section_retro_camera_sketch_array
            } else {
                R.array.picture3d_editor_array_watermark_camera_retro_camera_sketch_array
            },
        ) ?: IntArray(0)
        return buildStyleViewData(ids, icons).also { restrictStyleViewData = it }
    }

    internal fun loadRestrictStyleListAsync(callback: (List<WatermarkStyleItemViewData>?) -> Unit) {
        launch(Dispatchers.IO) {
            // The callback runs on the IO thread, not the main thread.
            callback(loadRestrictStyleListViewDataSync())
        }
    }

    internal fun getStyleResourceEntities(styleId: String): List<WatermarkMasterResourceEntity> =
        WatermarkMasterResourceDataHelper.queryEntityByStyleId(styleId)

    /**
     * LOADING while its materials download, READY_LOAD while one of them is not on disk yet,
     * DEFAULT otherwise.
     */
    internal fun getStyleItemStatus(styleId: String, entities: List<WatermarkMasterResourceEntity>): ItemStatus = when {
        // LOADING wins over the disk check. Example: an entity whose filePath is null gives
        // READY_LOAD, and a style with no entities gives DEFAULT.
        materialDownloadLoader.containsDownloadListener(styleId) -> ItemStatus.LOADING
        entities.any { it.filePath.isNullOrEmpty() || !java.io.File(it.filePath!!).exists() } -> ItemStatus.READY_LOAD
        else -> ItemStatus.DEFAULT
    }

    internal fun getStyleItemStatusOf(styleId: String): ItemStatus =
        getStyleItemStatus(styleId, getStyleResourceEntities(styleId))

    internal fun publishStyleItemStatus(styleId: String, status: ItemStatus) {
        GLog.d(TAG, 3, StyleStatusLogLambda(styleId, status))
        // Reuses the bean on the topic when there is one, overwriting only its id, style id and
        // status.
        val bean = vmBus?.get<WatermarkMasterUIBean>(TOPIC_UI_BEAN) ?: WatermarkMasterUIBean()
        bean.id = WatermarkMasterUiBeanId.UPDATE_STYLE_ITEM_STATUS
        bean.watermarkStyleId = styleId
        bean.watermarkStyleStatus = status
        uiBeanChannel?.publish(bean)
    }

    /**
     * Returns at once. The statuses are computed and published in a coroutine, one bean per style.
     */
    internal fun emitStyleItemStatusList(viewData: List<WatermarkStyleItemViewData>?) {
        updateStyleItemStatuses(viewData)
    }

    internal fun updateStyleItemProgress(styleId: String, progress: Int) {
        publishStyleProgress(styleId, progress)
    }

    internal fun newMateriaDownloadListener(
        isSilent: Boolean,
        styleId: String,
        resources: List<WatermarkMasterResourceEntity>,
    ): MateriaDownloadListener = WatermarkMaterialDownloadListener(styleId, resources, this, isSilent)

    internal fun downloadStyleMaterial(isSilent: Boolean, styleId: String) {
        val resources = getStyleResourceEntities(styleId)
        // Only READY_LOAD starts a download. LOADING and DEFAULT return here, so a style is never
        // downloaded twice at the same time through this path.
        if (getStyleItemStatus(styleId, resources) != ItemStatus.READY_LOAD) return
        materialSupportCheckStrategy.checkSupportability(app, { isSupport ->
            materialSupportCheckStrategy.destroy()
            if (isSupport) {
                materialDownloadLoader.downloadMaterial(resources, newMateriaDownloadListener(isSilent, styleId, resources))
            }
        }, NotificationActionHandler(isSilent, this))
    }

    /**
     * Downloads the materials of every style not on disk yet, then the restrict watermarks.
     */
    internal fun downloadAllMaterialAndWatermark(locationParams: Pair<WatermarkAddressBean, String>?) {
        // The result goes to WatermarkDownloadAllChecker, which holds the location params through
        // DownloadMapHandler. Nothing happens when no loader can be created.
        newStyleLoader()?.loadBuiltInAllStyles(this, true, isFeatureSupportHasselblad(), true,
            WatermarkDownloadAllChecker(this, DownloadMapHandler(locationParams, this)))
    }

    // ---- first-commit members below ----

    private fun onMainTextureChanged(texture: Texture) {
        // Runs on the VM scope. The overlay is transparentBitmap, and the callback updates the
        // pattern, asks the HDR VM to render a frame, stores the texture and republishes the
        // series title state.
        launch {
            updateTexture(
                texture,
                transparentBitmap,
                currentWatermarkInfo?.params?.pattern,
                object : TextureCallback {
                    override fun callback(isSuccess: Boolean, outTexture: Texture?) {
                        updateCurrentPattern(currentWatermarkInfo)
                        vmBus?.notifyOnce<Any>("HdrVM/RenderPipelineFrame", true)
                        postEffectTexture = outTexture
                        // The literal is the same key as TOPIC_UI_BEAN, so the last published bean
                        // is reused.
                        val uiBean = (
                            vmBus?.get<WatermarkMasterUIBean>("WatermarkMasterVM/UiBean") ?: WatermarkMasterUIBean()
                            ).apply {
                            id = WatermarkMasterUiBeanId.CHANGE_SERIES_TITLE_VISIBILITY
                            watermarkStyleId = currentWatermarkInfo?.aiWatermarkMasterParams?.styleId
                        }
                        uiBeanChannel?.publish(uiBean)
                    }
                },
            )
        }
    }

    /**
     * A null list publishes nothing. Each style gets its own status publish on the VM scope.
     */
    private fun updateStyleItemStatuses(viewData: List<WatermarkStyleItemViewData>?) {
        launch {
            viewData?.forEach {
                publishStyleItemStatus(it.styleId, getStyleItemStatusOf(it.styleId))
            }
        }
    }

    /**
     * Same publishing as updateStyleItemStatuses, but for a non-null list.
     */
    private fun updateStyleItemStatusLoop(viewData: List<WatermarkStyleItemViewData>) {
        launch {
            viewData.forEach { watermarkStyle ->
                val status = getStyleItemStatusOf(watermarkStyle.styleId)
                publishStyleItemStatus(watermarkStyle.styleId, status)
            }
        }
    }

    class AnimationEndLogLambda(
        private val viewModel: WatermarkMasterVM,
    ) : () -> String {
        /**
         * Built only when the logger calls it, so the log string costs nothing while the level is
         * off.
         */
        override fun invoke(): String = LogTextBuilderUtils.newLogBuilder("previewAnimationObserver onAnimationEnd hasNotifyRemoveWatermark=").append(viewModel.animationEnded).toString()
    }

    /**
     * Handles the notification from a material support check. Silent or destroyed cases post
     * nothing and release the strategy instead.
     */
    class NotificationActionHandler(
        private val needSilence: Boolean,
        private val viewModel: WatermarkMasterVM,
    ) : (NotificationAction) -> Unit {
        override fun invoke(action: NotificationAction) {
            GLog.i(
                "WatermarkMasterVM",
                3,
                "[singleDownloadMaterial] action: $action, needSilence: $needSilence, isDestroyed: ${viewModel.isDestroyed}",
            )
            if (needSilence || viewModel.isDestroyed) {
                // Nothing is shown in this case, so the strategy is released right away
                viewModel.materialSupportCheckStrategy.destroy()
            } else {
                // Posted on the UI dispatcher, because the notification topic is read by UI code.
                viewModel.launch(Dispatchers.getUI()) {
                    viewModel.vmBus?.notifyOnce<Any>("NotificationVM/NotificationAction", action)
                }
            }
        }
    }

    class StyleStatusLogLambda(
        private val styleId: String,
        private val status: ItemStatus,
    ) : () -> String {
        /**
         * Lazy log text, built only when the logger calls it.
         */
        override fun invoke(): String = LogTextBuilderUtils.newLogBuilder("[updateStyleItemStatus] styleId: ").append(styleId).append(", status: ").append(status).toString()
    }

    class WatermarkUiBeanIdLogLambda(
        private val arg0: WatermarkMasterUIBean,
    ) : () -> String {
        override fun invoke(): String = LogTextBuilderUtils.newLogBuilder("watermarkUiBeanReq onSingleReply ").append(arg0.id).toString()
    }

    class WatermarkUiBeanLogLambda(
        private val arg0: WatermarkMasterUIBean,
    ) : () -> String {
        override fun invoke(): String = LogTextBuilderUtils.newLogBuilder("watermarkUiBeanReq onSingleReply ").append(arg0).toString()
    }

    internal object UpdateUiStateTagLambda : () -> String {
        override fun invoke(): String = "updateUIState"
    }

    /**
     * Used after the base bitmap is shown directly. On success it restores the held HDR drawable
     * and sets the pattern from a copy of the current info, which gives NO_WATERMARK when there is
     * no watermark.
     */
    class UpdateWithoutWatermarkPreviewCallback(
        private val viewModel: WatermarkMasterVM,
    ) : TextureCallback {
        override fun callback(
            isSuccess: Boolean,
            outTexture: Texture?,
        ) {
            viewModel.run {
                if (isSuccess) {
                    hdrDrawable?.let {
                        vmBus?.notifyOnce<Any>("HdrVM/UpdateHdrImageDrawable", it)
                    }
                    val copyRenderData = copyWatermarkInfo()
                    updateCurrentPattern(copyRenderData)
                    postEffectTexture = outTexture
                }
            }
        }
    }
}
