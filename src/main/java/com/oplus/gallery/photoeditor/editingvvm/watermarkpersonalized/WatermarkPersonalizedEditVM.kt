/*
 * Drives the personalized watermark editing page. It reads the style id, watermark info and camera
 * flag from the VM bus, loads the style into a style operator and publishes page data as
 * WatermarkPersonalizedEditUiBean messages. Page requests arrive on the same UiBean topic and go
 * to the picture, reset, animator and style-JSON handlers. Style edits go through the operator's
 * editor, then the preview and current watermark info are rebuilt and an add-watermark record is
 * drawn (camera) or emitted (gallery). Three WatermarkInfo snapshots are kept: original for reset,
 * cancel and change checks, preview for drawing, and current for confirm.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.archv2.bus.ReplierChannel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.framework.abilities.watermark.AssetStyleFileSource
import com.oplus.gallery.framework.abilities.watermark.FileStyleSource
import com.oplus.gallery.framework.abilities.watermark.FrameBackgroundColor
import com.oplus.gallery.framework.abilities.watermark.IWatermarkMasterAbility
import com.oplus.gallery.framework.abilities.watermark.IWatermarkStyleOperator
import com.oplus.gallery.framework.abilities.watermark.WatermarkStyleSource
import com.oplus.gallery.framework.abilities.watermark.conifg.WatermarkStyleUserConfigLoaderImpl
import com.oplus.gallery.framework.abilities.watermark.file.AiWatermarkMasterParams
import com.oplus.gallery.framework.abilities.watermark.file.PhoneInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkMasterStyle
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeR
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeR
import com.oplus.gallery.photoeditor.editingvvm.unregisterDuplexT
import com.oplus.gallery.photoeditor.editingvvm.operating.ExitPageListener
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingAnimatorUpdater
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingResultListener
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingViewState
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkRecord
import com.oplus.gallery.photoeditor.editingvvm.watermarkCamera.WatermarkCameraPreviewDrawer
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterUIBean
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterUiBeanId
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.utils.WatermarkStyleDataProcessor
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean.BackgroundType
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean.Type
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean.WatermarkPersonalizedEditCompositionItem
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean.WatermarkPersonalizedEditPictureItem
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean.WatermarkPersonalizedEditTextItem
import com.oplus.gallery.photoeditor.util.setEnable
import com.oplus.gallery.photoeditor.util.setVisible
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Sub-VM of EditingVM. The bus channels it uses are set in onCreate and stay null before that, and
 * every use goes through ?., so calls made earlier do nothing.
 */
class WatermarkPersonalizedEditVM(editingVM: EditingVM) : EditingSubVM(editingVM) {

    companion object {
        const val TAG = "WatermarkPersonalizedEditVM"
    }

    //ui数据相关Channel
    internal var uiBeanPublisher: PublisherChannel<WatermarkPersonalizedEditUiBean>? = null
    /**
     * Set by subscribing to WatermarkMasterVM/UiBean. Used to send the updated watermark info and
     * the camera edit-done signal to the master watermark page.
     */
    private var masterUiNotifier: NotifierChannel<Unit>? = null
    /**
     * Receives the OperatingAnimatorUpdater objects that the page sends, to pass on to
     * OperatingVM/OperatingAnimatorUpdate.
     */
    private var operatingAnimatorNotifier: NotifierChannel<Unit>? = null

    //正在使用的水印样式操作对象，样式加载完成后赋值
    internal var styleOperator: IWatermarkStyleOperator? = null

    //原始版本的水印信息，打开编辑水印页后首个水印画面的水印信息
    private var originalWatermarkInfo: WatermarkInfo? = null

    //预览水印配置
    private var previewWatermarkInfo: WatermarkInfo? = null

    //水印底纹的选项
    private var compositeTextSize = 1
    /**
     * publishInitData overwrites both values from the first bitmap's composite. They are passed as
     * the previous value to the operator's update calls, so the operator receives old and new
     * values, for example position 3 then 5.
     */
    private var compositePosition = 3

    /**
     * Answers WatermarkPersonalizedEditVM/styleData with the operator's current style. It answers
     * null until loadData's async load has assigned styleOperator.
     */
    private val styleDataReplier: ReplierChannel<WatermarkMasterStyle?> = ReplierChannel {
        styleOperator?.watermarkStyle
    }

    //当前要编辑的个性化水印样式id
    private val personalizedStyle: String? by lazy {
        // Evaluated on first access from the map WatermarkMasterVM put on the bus. A missing map,
        // a missing key or a non-String value gives null, and then loadData loads no style and
        // confirm writes no user config.
        vmBus?.get<Map<*, *>>("WatermarkMasterVM/PersonalizedDataTransfer")?.get("personalized_data_style") as? String
    }

    //当前页面中最新的水印信息
    internal var currentWatermarkInfo: WatermarkInfo? =
        vmBus?.get<Map<*, *>>("WatermarkMasterVM/PersonalizedDataTransfer")
            ?.get("personalized_data_watermark_info") as? WatermarkInfo

    //判断是从相机进来还是从图库进来
    internal var fromCamera: Boolean =
        vmBus?.get<Map<*, *>>("WatermarkMasterVM/PersonalizedDataTransfer")
            ?.get("personalized_data_from_camera") as? Boolean ?: false

    /**
     * Falls back to a default PhoneInfo when the bus holds none, so the record builders below
     * never get null.
     */
    private val phoneInfo: PhoneInfo by lazy {
        vmBus?.get<PhoneInfo>("InputArgumentsVM/PhoneInfo") ?: PhoneInfo()
    }

    /**
     * Replies to WatermarkMasterVM/TextSourceMap with the entry whose key equals the first
     * argument. first throws NoSuchElementException when no key matches, for example 5, which the
     * initial map lacks, so callers must pass a key that is present. The map is declared below,
     * which works because this lambda only runs on a later reply. The map's texts are taken from
     * currentWatermarkInfo once, at construction, which is why currentWatermarkInfo is declared
     * before it.
     */
    private val textSourceMapReplier: ReplierChannel<Map.Entry<Int, Pair<String, String>>> = ReplierChannel { args ->
        textSourceMap.entries.first { it.key == args.firstOrNull() }
    }

    //文本来源id -> (标题, 内容)
    internal var textSourceMap: MutableMap<Int, Pair<String, String>> = mutableMapOf(
        -1 to Pair(app.resources.getString(R.string.picture_editor_text_watermark_none), ""),
        0 to Pair(
            app.resources.getString(R.string.picture_editor_text_watermark_model),
            currentWatermarkInfo?.content?.deviceName ?: "",
        ),
        1 to Pair(
            app.resources.getString(R.string.picture_editor_text_watermark_image_parameters),
            currentWatermarkInfo?.content?.shootingInfo?.allShootingInfo ?: "",
        ),
        2 to Pair(
            app.resources.getString(R.string.picture_editor_text_watermark_time_and_site),
            "${currentWatermarkInfo?.content?.time ?: ""}  ${currentWatermarkInfo?.content?.location ?: ""}",
        ),
        3 to Pair(
            app.resources.getString(R.string.picture_editor_text_watermark_time),
            currentWatermarkInfo?.content?.time ?: "",
        ),
        4 to Pair(
            app.resources.getString(R.string.picture_editor_text_watermark_site),
            currentWatermarkInfo?.content?.location ?: "",
        ),
        6 to Pair(app.resources.getString(R.string.picture_editor_text_watermark_custom), ""),
    )

    /**
     * Entry point for page requests on the UiBean topic. The bean's id picks the handler. Ids
     * without a branch, such as UPDATE_TEXT_EDIT_DATA and INIT_COLORFUL_BG_BITMAP, are ignored.
     */
    private val uiBeanReplier = object : SingleArgReplierChannel<WatermarkPersonalizedEditUiBean, Unit>() {
        override fun onSingleReply(arg: WatermarkPersonalizedEditUiBean) {
            GLog.d(TAG, 3) { "[personalizedEditUiBeanReq] id = ${arg.id}" }
            when (arg.id) {
                WatermarkPersonalizedEditUiBeanId.INIT_DATA -> loadData()
                WatermarkPersonalizedEditUiBeanId.PICTURE_ADD -> pictureAdd(arg.addPictureItem)
                WatermarkPersonalizedEditUiBeanId.PICTURE_DELETE -> pictureDelete(arg.deletePosition)
                // notifyReset does nothing until the original snapshot has a style id.
                WatermarkPersonalizedEditUiBeanId.RESET -> notifyReset()
                WatermarkPersonalizedEditUiBeanId.OPERATING_ANIMATOR_UPDATE ->
                    operatingAnimatorUpdate(arg.operatingAnimatorUpdater)

                WatermarkPersonalizedEditUiBeanId.CHANGE_STYLE_JSON ->
                    changeStyleJson(arg.changeJson, arg.frameBackgroundColor)

                else -> {}
            }
        }
    }

    //相机场景下预览绘制使用的背景图
    internal val pictureBgBitmap: Bitmap by lazy {
        // Decoded on first access, which can happen on an IO coroutine in loadData or when the
        // camera drawer is created. Which resource is used follows getBitmapResource, so it
        // depends on personalizedStyle.
        BitmapFactory.decodeResource(app.resources, getBitmapResource())
    }

    /**
     * true registers the confirm, cancel and restore topics, and false removes them. These topics
     * are registered nowhere else.
     */
    private val actionTopicsReplier = object : SingleArgReplierChannel<Boolean, Unit>() {
        override fun onSingleReply(arg: Boolean) {
            if (arg) {
                registerActionTopics()
            } else {
                unregisterActionTopics()
            }
        }
    }

    /**
     * Confirm action. notifyConfirm decides whether the page exits reporting a change.
     */
    private val confirmReplier = object : SingleArgReplierChannel<ExitPageListener, Unit>() {
        override fun onSingleReply(arg: ExitPageListener) {
            notifyConfirm(arg)
        }
    }

    /**
     * Cancel action. notifyCancel puts the original style back before the listener is told to exit
     * without changes.
     */
    private val cancelReplier = object : SingleArgReplierChannel<ExitPageListener, Unit>() {
        override fun onSingleReply(arg: ExitPageListener) {
            notifyCancel(arg)
        }
    }

    /**
     * Restore action. The listener is expected as the second argument.
     */
    private val restoreReplier = object : ReplierChannel<Unit> {
        override fun onReply(vararg args: Any) {
            // With fewer than two arguments, or a second argument that is not an
            // OperatingResultListener, there is no reset and no callback.
            if (args.size <= 1) return
            val listener = args[1] as? OperatingResultListener ?: return
            // Reuses the bean stored on the bus so its other fields keep their values. Only the id
            // is changed, to RESET, before publishing.
            val bean = vmBus?.get<WatermarkPersonalizedEditUiBean>("WatermarkPersonalizedEditVM/UiBean")
                ?: WatermarkPersonalizedEditUiBean()
            bean.id = WatermarkPersonalizedEditUiBeanId.RESET
            uiBeanPublisher?.publish(bean)
            // Reports false to the listener once the reset request has been published.
            listener.onResult(false)
        }
    }

    //仅从相机进入时创建，用于在本页面绘制水印预览
    private val cameraPreviewDrawer: WatermarkCameraPreviewDrawer? by lazy {
        // Evaluated once, on first access. A gallery session always gets null, so every
        // cameraPreviewDrawer?. call is skipped there. The drawer's callback sends each bitmap it
        // produces to the page through initColorfulBgBitmap.
        if (fromCamera) {
            WatermarkCameraPreviewDrawer(app, pictureBgBitmap) { bitmap -> initColorfulBgBitmap(bitmap) }
        } else {
            null
        }
    }

    /**
     * Wires the bus topics. Then, on an IO coroutine, it fills the preview snapshot, draws the
     * first camera preview and fills the original snapshot.
     */
    override fun onCreate() {
        super.onCreate()
        vmBus?.apply {
            // The duplex registration returns the publisher used for all outgoing page beans.
            // uiBeanReplier receives the incoming ones on the same topic.
            uiBeanPublisher = registerDuplex("WatermarkPersonalizedEditVM/UiBean", uiBeanReplier)
            masterUiNotifier = subscribeR("WatermarkMasterVM/UiBean")
            operatingAnimatorNotifier = subscribeR("OperatingVM/OperatingAnimatorUpdate")
            register("WatermarkMasterVM/TextSourceMap", textSourceMapReplier)
            register("WatermarkPersonalizedEditVM/styleData", styleDataReplier)
            register("WatermarkPersonalizedEditVM/ActionTopics", actionTopicsReplier)
        }
        // 先记录预览水印信息，再记录原始水印信息
        AppScope.launch(Dispatchers.IO) {
            // recordPreviewWatermarkInfo must run before the camera drawing, which reads
            // previewWatermarkInfo. recordOriginalWatermarkInfo runs last, so until the coroutine
            // reaches it, reset and cancel see a null original.
            recordPreviewWatermarkInfo()
            addWatermarkAndShowLoadingForCameraEdit()
            recordOriginalWatermarkInfo()
        }
        // The restore button starts visible but disabled, since nothing has been edited yet.
        updateRestoreButtonState(false, true)
    }

    /**
     * Undoes each onCreate registration using the same replier or channel objects that were
     * registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        vmBus?.apply {
            unregisterDuplexT("WatermarkPersonalizedEditVM/UiBean", uiBeanReplier, uiBeanPublisher)
            unsubscribeR("WatermarkMasterVM/UiBean", masterUiNotifier)
            unsubscribeR("OperatingVM/OperatingAnimatorUpdate", operatingAnimatorNotifier)
            unregister("WatermarkMasterVM/TextSourceMap", textSourceMapReplier)
            unregister("WatermarkPersonalizedEditVM/styleData", styleDataReplier)
            unregister("WatermarkPersonalizedEditVM/ActionTopics", actionTopicsReplier)
        }
        cameraPreviewDrawer?.closeDrawer()
        // Sets the restore button to enabled and hidden when this page is destroyed.
        updateRestoreButtonState(true, false)
    }

    /**
     * Maps the style id to the camera preview background drawable. The when takes the first branch
     * that matches, so a Hassel video style gets the Hassel picture even though it is also a video
     * style. A null id gets the personalized picture.
     */
    private fun getBitmapResource(): Int {
        return personalizedStyle?.let {
            when {
                WatermarkMasterStyle.isHasselFrame(it) || WatermarkMasterStyle.isHasselText(it) || WatermarkMasterStyle.isHasselVideoStyle(it) -> R.drawable.watermark_camera_hassel_preview //哈苏样式背景
                WatermarkMasterStyle.isTextStyle(it) || (WatermarkMasterStyle.isVideoStyle(personalizedStyle) && !WatermarkMasterStyle.isHasselVideoStyle(it)) -> R.drawable.watermark_camera_text_preview //文本样式背景
                WatermarkMasterStyle.isMasterSignSeriesStyle(it) -> R.drawable.watermark_camera_master_sign_preview //大师印记样式背景
                WatermarkMasterStyle.isRetroCameraStyle(it) -> R.drawable.watermark_camera_retro_camera_preview //复古相机样式背景
                WatermarkMasterStyle.isBrandSeriesStyle(it) -> R.drawable.watermark_camera_brand_preview //品牌系列样式背景
                WatermarkMasterStyle.isFilmSeriesStyle(it) -> R.drawable.watermark_camera_film_preview //大片体系列样式背景
                // Restrict styles reuse the retro camera background, but only when no earlier
                // branch matched.
                WatermarkMasterStyle.isRestrictStyle(it) -> R.drawable.watermark_camera_retro_camera_preview
                else -> R.drawable.watermark_camera_personalized_preview
            }
        } ?: R.drawable.watermark_camera_personalized_preview
    }

    /**
     * Starts the async style load for personalizedStyle and, separately, sends the background
     * bitmap to the page. Without a style id or a style source, only the bitmap part runs.
     */
    private fun loadData() {
        // 根据当前个性化水印样式加载对应的样式配置，加载完成后同步给页面
        personalizedStyle?.let { style ->
            (app.applicationContext as? GalleryApplication)
                ?.getAppAbility(IWatermarkMasterAbility::class.java)?.use {
                    // use closes the ability when the block returns, while the load itself runs in
                    // AppScope. createStyleSource returns null for a restrict style with no path,
                    // and then nothing is loaded.
                    createStyleSource(style)?.let { styleSource ->
                        it.newWatermarkStyleLoader().loadStyleAsync(
                            AppScope,
                            styleSource,
                            fromCamera,
                            { _, operator ->
                                styleOperator = operator
                                // styleOperator is set first, so changeStyleJson and
                                // styleDataReplier work from this point on. A null operator still
                                // publishes, with a null style.
                                publishInitData(style, operator?.watermarkStyle)
                            },
                        )
                    }
                }
        }
        val onColorfulBgBitmapReady: (Bitmap?) -> Unit = { bitmap -> initColorfulBgBitmap(bitmap) }
        // If pictureBgBitmap has not been decoded yet, the decode runs on this IO coroutine rather
        // than on the caller's thread.
        launch(Dispatchers.IO) {
            onColorfulBgBitmapReady(pictureBgBitmap)
        }
    }

    /**
     * Echoes the added picture back on the UiBean topic. It reuses the bean stored on the bus, or
     * a new one when none is stored, and replaces the id and the item.
     */
    private fun pictureAdd(item: WatermarkPersonalizedEditPictureItem?) {
        GLog.d(TAG, 3) { "[pictureAdd] item = $item" }
        (vmBus?.get<WatermarkPersonalizedEditUiBean>("WatermarkPersonalizedEditVM/UiBean")
            ?: WatermarkPersonalizedEditUiBean()).let { bean ->
            bean.id = WatermarkPersonalizedEditUiBeanId.PICTURE_ADD
            bean.addPictureItem = item
            uiBeanPublisher?.publish(bean)
        }
    }

    /**
     * Same pattern as pictureAdd, carrying the position to remove. The position is passed through
     * as given.
     */
    private fun pictureDelete(position: Int) {
        GLog.d(TAG, 3) { "[pictureDelete] position = $position" }
        (vmBus?.get<WatermarkPersonalizedEditUiBean>("WatermarkPersonalizedEditVM/UiBean")
            ?: WatermarkPersonalizedEditUiBean()).let { bean ->
            bean.id = WatermarkPersonalizedEditUiBeanId.PICTURE_DELETE
            bean.deletePosition = position
            uiBeanPublisher?.publish(bean)
        }
    }

    /**
     * Returns the editor to the snapshot taken on entry. The preview, the operator's style and the
     * current info are all rebuilt from originalWatermarkInfo. Then the restore state, the drawn
     * watermark and the page data are refreshed.
     */
    private fun notifyReset() {
        val watermarkMasterStyle = originalWatermarkInfo?.aiWatermarkMasterParams?.watermarkMasterStyle
        val styleId = originalWatermarkInfo?.aiWatermarkMasterParams?.styleId

        // Nothing happens while the original snapshot, its params or its style id are null, for
        // example before onCreate's IO coroutine has recorded it.
        if (styleId != null) {
            //初始预览水印
            val originalInfo = originalWatermarkInfo
            // The preview, the operator and the current info each get the result of a separate
            // deepCopy call on the original style, not the stored object.
            val previewStyle = originalInfo?.aiWatermarkMasterParams?.watermarkMasterStyle?.deepCopy()
            previewWatermarkInfo = originalInfo?.copy(
                aiWatermarkMasterParams = AiWatermarkMasterParams(
                    styleId = originalInfo.aiWatermarkMasterParams?.styleId,
                    styleJsonObject = previewStyle?.toJsonObject(),
                    watermarkMasterStyle = previewStyle,
                ),
            )
            // Camera sessions also apply the camera-specific update to the preview. The drawing
            // itself happens later, in addWatermarkRecord.
            if (fromCamera) {
                updatePreviewWatermarkStyle()
            }
            //初始水印信息
            val originStyle = originalWatermarkInfo?.aiWatermarkMasterParams?.watermarkMasterStyle?.deepCopy()
            val originParams = AiWatermarkMasterParams(
                styleId = originalWatermarkInfo?.aiWatermarkMasterParams?.styleId,
                styleJsonObject = originStyle?.toJsonObject(),
                watermarkMasterStyle = originStyle,
            )
            // Without an original style the operator keeps its present style, yet current info
            // still takes params with a null style.
            if (originStyle != null) {
                styleOperator?.updateWatermarkStyle(originStyle, fromCamera)
            }
            currentWatermarkInfo = currentWatermarkInfo?.copy(aiWatermarkMasterParams = originParams)

            // Restore stays enabled only if isContentChanged still reports a difference after the
            // reset.
            updateRestoreButtonState(
                WatermarkInfo.isContentChanged(
                    originalWatermarkInfo,
                    currentWatermarkInfo,
                ),
                true,
            )
            // Redraws (camera) or re-emits (gallery) the watermark from the reset preview, before
            // the page data is republished.
            addWatermarkRecord()
            //将初始化的数据同步给页面
            publishInitData(
                watermarkStyleId = styleId,
                masterStyle = watermarkMasterStyle,
            )
        }
    }

    /**
     * Only a non-null updater is forwarded.
     */
    private fun operatingAnimatorUpdate(updater: OperatingAnimatorUpdater?) {
        updater?.let {
            operatingAnimatorNotifier?.notify(it)
        }
    }

    /**
     * Applies one edit action from the page through the operator's editor. It then rebuilds the
     * preview and current info from the operator's style, updates the restore button, draws or
     * emits the watermark, and asks the ability to cache the style operation.
     */
    private fun changeStyleJson(changeActionEntity: WatermarkJson?, applyBackgroundType: FrameBackgroundColor) {
        if (changeActionEntity == null) {
            return
        }
        // Returns with no side effects if the entity or the operator is null, or if the operator's
        // style has no id.
        val watermarkStyleOperator = styleOperator ?: return
        val editor = watermarkStyleOperator.edit()
        val originStyle = watermarkStyleOperator.watermarkStyle
        if (originStyle?.styleId == null) return

        // A var because CHANGE_TEXT_SOURCE can swap it for the id of a replacement element.
        var elementId: Int? = changeActionEntity.itemId
        when (changeActionEntity.editAction) {
            EditAction.CHANGE_LOGO -> {
                // Logo changes are ignored for ids of 0 or below, and when no logo name is given.
                if (elementId != null && elementId > 0) {
                    val logoBitmap = changeActionEntity.logoBitmap
                    if (logoBitmap != null) {
                        val element = originStyle.findElementById(elementId)
                        // A hidden logo element is made visible first and the operator is told
                        // through updateSpecialStyleTextSize(true). An element that is already
                        // visible, or not found, skips this.
                        if (element != null && !element.visible) {
                            editor.putElementBoolean(elementId, "visible", true)
                            watermarkStyleOperator.updateSpecialStyleTextSize(true)
                        }
                        // The same name is written to both bitmapResName and bitmap.
                        editor.putElementString(elementId, "bitmapResName", logoBitmap)
                        editor.putElementString(elementId, "bitmap", logoBitmap)
                    }
                }
            }

            // Hides every image element, not only the one with itemId, and calls
            // updateSpecialStyleTextSize(false) once per element.
            EditAction.CHANGE_LOGO_VISIBILITY -> {
                originStyle.imageElements.forEach { element ->
                    editor.putElementBoolean(element.id, "visible", false)
                    watermarkStyleOperator.updateSpecialStyleTextSize(false)
                }
            }

            EditAction.CHANGE_TEXT_SOURCE -> {
                if (elementId != null && elementId > 0) {
                    val textSourceType = changeActionEntity.textSourceType
                    if (textSourceType != null) {
                        val textSource = textSourceType.toInt()
                        // A positive return means the operator replaced the element for this text
                        // source. The returned value is then used as the replacement's id.
                        val newTextSource = watermarkStyleOperator.checkIsNeedToReplaceElement(
                            elementId,
                            textSource,
                        )
                        if (newTextSource > 0) {
                            // 元素被替换时，同步更新文本编辑列表中对应条目的id
                            val replaceElementId: Int = elementId
                            // If the stored bean has no textEditList, nothing is renamed, but the
                            // bean is still published as UPDATE_TEXT_EDIT_DATA.
                            val bean = vmBus?.get<WatermarkPersonalizedEditUiBean>("WatermarkPersonalizedEditVM/UiBean")
                                ?: WatermarkPersonalizedEditUiBean()
                            bean.id = WatermarkPersonalizedEditUiBeanId.UPDATE_TEXT_EDIT_DATA
                            // Each item whose viewId equals the old element id is rebuilt with
                            // newTextSource as its first argument and the same type, title and
                            // description. For example, item 12 becomes item 15 when newTextSource
                            // is 15.
                            bean.textEditList?.forEachIndexed { index, item ->
                                if (item.viewId == replaceElementId) {
                                    val newItem = WatermarkPersonalizedEditTextItem(
                                        newTextSource,
                                        item.type,
                                        item.title,
                                        item.description,
                                    )
                                    bean.textEditList?.set(index, newItem)
                                }
                            }
                            uiBeanPublisher?.publish(bean)
                            // From here on, the writes below target the replacement element.
                            elementId = newTextSource
                        }

                        // Every branch writes textSource. They differ in content and visibility: 5
                        // writes aiContent and shows the element, and any value other than -1, 5
                        // or 6 only sets the source and shows it.
                        when (textSource) {
                            -1 -> {
                                //无：隐藏该元素
                                editor.putElementInt(elementId, "textSource", textSource)
                                editor.putElementBoolean(elementId, "visible", false)
                            }

                            5 -> {
                                editor.putElementString(elementId, "content", changeActionEntity.aiContent)
                                editor.putElementInt(elementId, "textSource", textSource)
                                editor.putElementBoolean(elementId, "visible", true)
                            }

                            6 -> {
                                //自定义内容：内容为空时隐藏该元素
                                editor.putElementString(elementId, "content", changeActionEntity.content)
                                if (changeActionEntity.content.isEmpty()) {
                                    editor.putElementBoolean(elementId, "visible", false)
                                } else {
                                    editor.putElementBoolean(elementId, "visible", true)
                                }
                                editor.putElementInt(elementId, "textSource", textSource)
                            }

                            else -> {
                                editor.putElementInt(elementId, "textSource", textSource)
                                editor.putElementBoolean(elementId, "visible", true)
                            }
                        }
                    }
                }
            }

            // The operator receives the stored size and the new one, and the new one is then
            // stored as the next previous value. For example, stored 1 with a request of 3 calls
            // updateCompositeTextSize(1, 3), and the field becomes 3.
            EditAction.CHANGE_COMPOSITE_TEXT_SIZE -> {
                changeActionEntity.textSize?.let {
                    val theNewCompositeSize = it.toInt()
                    watermarkStyleOperator.updateCompositeTextSize(
                        compositeTextSize,
                        theNewCompositeSize,
                    )
                    compositeTextSize = theNewCompositeSize
                }
            }

            // Same old-and-new pattern as the text size, with the style id passed along.
            EditAction.CHANGE_COMPOSITE_POSITION -> {
                changeActionEntity.position?.let {
                    val theNewCompositePosition = it.toInt()
                    watermarkStyleOperator.updateCompositePosition(
                        compositePosition,
                        theNewCompositePosition,
                        originStyle.styleId,
                    )
                    compositePosition = theNewCompositePosition
                }
            }

            // The entity's own color is used when present, otherwise the background type passed
            // with the request. The second argument is the original style's background color, or
            // an empty string when the original snapshot lacks one.
            EditAction.CHANGE_BACKGROUND -> {
                watermarkStyleOperator.updateBgColor(
                    changeActionEntity.backgroundColor ?: applyBackgroundType,
                    originalWatermarkInfo?.aiWatermarkMasterParams?.watermarkMasterStyle?.background?.color
                        ?: "",
                )
            }

            else -> {}
        }
        // Debug-only dump of the operator's style after the edits.
        if (GProperty.DEBUG_AI_WATERMARK_MASTER_LOGGER) {
            GLog.d(TAG, 3) { "[changeStyleJson] after apply with styleData -> ${originStyle.toJsonObject()}" }
        }
        //更新预览水印信息，相机场景需要补充定位等相机特有内容
        val previewStyle = if (fromCamera) {
            // Camera previews use updateStyleIfFromCamera with the localized location label, and
            // gallery previews use deepCopy. Either way the preview is built from the operator's
            // style as it stands after the edits.
            originStyle.updateStyleIfFromCamera(app.getString(R.string.picture_editor_text_watermark_location))
        } else {
            originStyle.deepCopy()
        }
        // While previewWatermarkInfo is still null, for example before onCreate's coroutine has
        // recorded it, the copy is skipped and the preview stays null.
        previewWatermarkInfo = previewWatermarkInfo?.copy(
            aiWatermarkMasterParams = AiWatermarkMasterParams(
                styleId = previewStyle.styleId,
                styleJsonObject = previewStyle.toJsonObject(),
                watermarkMasterStyle = previewStyle,
            ),
        )

        // Current info gets the JSON of the operator's style and a deepCopy of it. Confirm later
        // exports the user config from this style.
        val originStyleData = originStyle.toJsonObject()
        currentWatermarkInfo = currentWatermarkInfo?.copy(
            aiWatermarkMasterParams = AiWatermarkMasterParams(
                styleId = originStyle.styleId,
                styleJsonObject = originStyleData,
                watermarkMasterStyle = originStyle.deepCopy(),
            ),
        )
        //更新当前是否可回退的状态
        updateRestoreButtonState(
            WatermarkInfo.isContentChanged(
                originalWatermarkInfo,
                currentWatermarkInfo,
            ),
            true,
        )
        // Must come after the preview rebuild, because addWatermarkRecord reads
        // previewWatermarkInfo.
        addWatermarkRecord()
        // With a style id, the ability caches the style operation under that id, and use closes
        // the ability afterwards.
        personalizedStyle?.let {
            ((app.applicationContext as? GalleryApplication)?.getAppAbility(
                IWatermarkMasterAbility::class.java,
            ))?.use { watermarkAbility ->
                watermarkAbility.cacheStyleOperating(it)
            }
        }
    }

    /**
     * Sends a background bitmap to the page as INIT_COLORFUL_BG_BITMAP. It is called from
     * loadData's IO coroutine and from the camera drawer's callback, and a null bitmap is passed
     * through unchanged.
     */
    internal fun initColorfulBgBitmap(bitmap: Bitmap?) {
        val bean = vmBus?.get<WatermarkPersonalizedEditUiBean>("WatermarkPersonalizedEditVM/UiBean")
            ?: WatermarkPersonalizedEditUiBean()
        bean.colorfulBgBitmap = bitmap
        bean.id = WatermarkPersonalizedEditUiBeanId.INIT_COLORFUL_BG_BITMAP
        uiBeanPublisher?.publish(bean)
    }

    /**
     * Discards edits. The operator gets the original style back (skipped if there is none), the
     * master page is sent the original info, which may be null, and the page exits reporting no
     * change.
     */
    private fun notifyCancel(listener: ExitPageListener) {
        originalWatermarkInfo?.aiWatermarkMasterParams?.watermarkMasterStyle?.let {
            styleOperator?.updateWatermarkStyle(it, fromCamera)
        }
        notifyMasterWatermarkInfo(originalWatermarkInfo)
        listener.onExitPage(false)
    }

    /**
     * Exits reporting a change only when isContentChanged says the current info differs from the
     * original. Only then is the master page updated and the user config for personalizedStyle
     * replaced with the current style's exported config.
     */
    private fun notifyConfirm(listener: ExitPageListener) {
        if (WatermarkInfo.isContentChanged(originalWatermarkInfo, currentWatermarkInfo)) {
            notifyMasterWatermarkInfo(currentWatermarkInfo)
            personalizedStyle?.let {
                WatermarkStyleUserConfigLoaderImpl.getInstance().updateUserConfig(
                    it,
                    fromCamera,
                    currentWatermarkInfo?.aiWatermarkMasterParams?.watermarkMasterStyle
                        ?.exportWatermarkStyleUserConfig(),
                )
            }
            // notifyEditDone runs on both paths, but it only sends anything in camera sessions.
            notifyEditDone()
            listener.onExitPage(true)
        } else {
            notifyEditDone()
            listener.onExitPage(false)
        }
        // Camera sessions save the user config on every confirm, whether or not anything changed.
        if (fromCamera) {
            personalizedStyle?.let {
                WatermarkStyleUserConfigLoaderImpl.getInstance().saveUserConfig(it, true)
            }
        }
    }

    /**
     * Called once, last in onCreate's coroutine. It has the same shape as the preview snapshot but
     * uses its own deepCopy call on the current style.
     */
    private fun recordOriginalWatermarkInfo() {
        val style = currentWatermarkInfo?.aiWatermarkMasterParams?.watermarkMasterStyle?.deepCopy()
        val params = AiWatermarkMasterParams(
            styleId = currentWatermarkInfo?.aiWatermarkMasterParams?.styleId,
            styleJsonObject = style?.toJsonObject(),
            watermarkMasterStyle = style,
        )
        // Stays null when currentWatermarkInfo is null, and then reset, cancel and change checks
        // all see a null original.
        originalWatermarkInfo = currentWatermarkInfo?.copy(aiWatermarkMasterParams = params)
    }

    /**
     * Built the same way as the original snapshot. onCreate calls it first because the camera
     * drawing reads previewWatermarkInfo.
     */
    private fun recordPreviewWatermarkInfo() {
        val style = currentWatermarkInfo?.aiWatermarkMasterParams?.watermarkMasterStyle?.deepCopy()
        val params = AiWatermarkMasterParams(
            styleId = currentWatermarkInfo?.aiWatermarkMasterParams?.styleId,
            styleJsonObject = style?.toJsonObject(),
            watermarkMasterStyle = style,
        )
        previewWatermarkInfo = currentWatermarkInfo?.copy(aiWatermarkMasterParams = params)
    }

    /**
     * Makes this VM answer the operating bar's confirm, cancel and restore actions.
     */
    private fun registerActionTopics() {
        vmBus?.apply {
            register("OperatingAction/Confirm", confirmReplier)
            register("OperatingAction/Cancel", cancelReplier)
            register("OperatingAction/Restore", restoreReplier)
        }
    }

    /**
     * Removes the same three repliers that registerActionTopics added.
     */
    private fun unregisterActionTopics() {
        vmBus?.apply {
            unregister("OperatingAction/Confirm", confirmReplier)
            unregister("OperatingAction/Cancel", cancelReplier)
            unregister("OperatingAction/Restore", restoreReplier)
        }
    }

    /**
     * Camera-only first draw. The preview gets the camera update, then the drawer renders an
     * add-watermark record. It runs inside onCreate's IO coroutine, so the lazy drawer and its
     * background bitmap may be created there.
     */
    private fun addWatermarkAndShowLoadingForCameraEdit() {
        if (fromCamera) {
            updatePreviewWatermarkStyle()
            phoneInfo?.let { phoneInfo ->
                cameraPreviewDrawer?.doWatermarkEffect(
                    WatermarkRecord.createAddWatermarkRecord(
                        previewWatermarkInfo,
                        phoneInfo,
                        false,
                    ),
                )
            }
        }
    }

    /**
     * 以当前预览水印信息生成添加水印记录：相机场景直接在预览绘制器中绘制，否则作为编辑记录发出
     */
    private fun addWatermarkRecord() {
        // Camera drawing is moved to an IO coroutine. Gallery sessions hand the same kind of
        // record to emitRecord on the calling thread.
        phoneInfo?.let { phoneInfo ->
            if (fromCamera) {
                AppScope.launch(Dispatchers.IO) {
                    cameraPreviewDrawer?.doWatermarkEffect(
                        WatermarkRecord.createAddWatermarkRecord(
                            previewWatermarkInfo,
                            phoneInfo,
                            false,
                        ),
                    )
                }
            } else {
                emitRecord(
                    WatermarkRecord.createAddWatermarkRecord(
                        previewWatermarkInfo,
                        phoneInfo,
                        false,
                    ),
                )
            }
        }
    }

    /**
     * Rebuilds the preview params from the camera-updated style, using personalizedStyle as the id
     * rather than the id already in the preview.
     */
    private fun updatePreviewWatermarkStyle() {
        previewWatermarkInfo?.aiWatermarkMasterParams?.watermarkMasterStyle
            ?.updateStyleIfFromCamera(app.getString(R.string.picture_editor_text_watermark_location))
            .let {
                previewWatermarkInfo = previewWatermarkInfo?.copy(
                    aiWatermarkMasterParams = AiWatermarkMasterParams(
                        styleId = personalizedStyle,
                        styleJsonObject = it?.toJsonObject(),
                        watermarkMasterStyle = it,
                    ),
                )
            }
    }

    /**
     * Chooses where a style file is read from. Non-restrict styles always come from assets by file
     * name. For restrict styles the result depends on getRestrictStylePath: null gives no source,
     * so nothing loads; an empty path reads the asset file; any other path gives a file source.
     */
    private fun createStyleSource(style: String): WatermarkStyleSource? {
        if (WatermarkMasterStyle.isRestrictStyle(style)) {
            val path = WatermarkMasterStyle.getRestrictStylePath(style)
            if (path != null) {
                return if (path == "") {
                    AssetStyleFileSource(
                        ContextGetter.context,
                        WatermarkMasterStyle.getStyleFileNameById(style),
                    )
                } else {
                    FileStyleSource(path)
                }
            }
            return null
        } else {
            return AssetStyleFileSource(
                ContextGetter.context,
                WatermarkMasterStyle.getStyleFileNameById(style),
            )
        }
    }

    /**
     * Builds one INIT_DATA bean from the style id and style and publishes it. It also writes this
     * VM's compositeTextSize and compositePosition, so later composite edits start from the
     * style's values.
     */
    internal fun publishInitData(watermarkStyleId: String, masterStyle: WatermarkMasterStyle?) {
        WatermarkPersonalizedEditUiBean().apply {
            this.id = WatermarkPersonalizedEditUiBeanId.INIT_DATA
            this.watermarkStyleId = watermarkStyleId
            // Hassel frame gets white and black. Hassel text, restrict and text styles get white
            // only. Every other style gets white, black and blur. A style that matches Hassel
            // frame never reaches the later checks.
            this.styleSupportBgColors =
                if (WatermarkMasterStyle.isHasselFrame(watermarkStyleId)) {
                    mutableListOf(FrameBackgroundColor.WHITE, FrameBackgroundColor.BLACK)
                } else if (WatermarkMasterStyle.isHasselText(watermarkStyleId) || WatermarkMasterStyle.isRestrictStyle(
                        watermarkStyleId,
                    ) || WatermarkMasterStyle.isTextStyle(watermarkStyleId)
                ) {
                    mutableListOf(FrameBackgroundColor.WHITE)
                } else {
                    if (WatermarkMasterStyle.isPersonalizeFrame(watermarkStyleId)) { //纯底纹样式/物理边框
                        mutableListOf(
                            FrameBackgroundColor.WHITE,
                            FrameBackgroundColor.BLACK,
                            FrameBackgroundColor.BLUR,
                        )
                    } else {
                        mutableListOf(
                            FrameBackgroundColor.WHITE,
                            FrameBackgroundColor.BLACK,
                            FrameBackgroundColor.BLUR,
                        )
                    }
                }

            // 可编辑的文本元素列表；任一元素的文本来源未知时整个列表为null
            this.textEditList = run {
                // Built from mergedEditableTextElements. A null style gives an empty list, not
                // null.
                val textList: MutableList<WatermarkPersonalizedEditTextItem> = mutableListOf()
                // return@run null ends the whole run block. A single element whose textSource is
                // null or not a key of textSourceMap, for example 5 in the initial map, makes
                // textEditList null.
                masterStyle?.mergedEditableTextElements?.forEach { element ->
                    val sourcePair = textSourceMap[element.content?.textSource] ?: return@run null
                    if (element.content?.textSource == 6) {
                        //自定义内容取样式中已有的文本
                        val newElement = masterStyle?.findElementById(element.id)
                        val content = newElement?.content?.content ?: ""
                        textList.add(
                            WatermarkPersonalizedEditTextItem(
                                element.id,
                                title = sourcePair.first,
                                description = content,
                            ),
                        )
                    } else {
                        // The description is looked up a second time by the same key, so it equals
                        // sourcePair.second.
                        val description = textSourceMap[element.content?.textSource]?.second
                        // A blank description switches the title to the 'none' label. Source 2
                        // always contains two spaces, but isNullOrBlank treats that as blank when
                        // both time and location are empty.
                        if (!description.isNullOrBlank()) {
                            textList.add(
                                WatermarkPersonalizedEditTextItem(
                                    element.id,
                                    title = sourcePair.first,
                                    description = sourcePair.second,
                                ),
                            )
                        } else {
                            textList.add(
                                WatermarkPersonalizedEditTextItem(
                                    element.id,
                                    title = app.resources.getString(R.string.picture_editor_text_watermark_none),
                                    description = "",
                                ),
                            )
                        }
                    }
                }
                textList
            }

            this.pictureEditList = run {
                val pictureList: MutableList<WatermarkPersonalizedEditPictureItem> = mutableListOf()

                //第一项为“无”
                pictureList.add(
                    WatermarkPersonalizedEditPictureItem(
                        0,
                        Type.MENU,
                        BackgroundType.DARK,
                        R.drawable.picture3d_editor_personalise_picture_delete,
                        logo = app.getString(R.string.picture_editor_text_none),
                    ),
                )
                // A white background needs backgroundType 0 and the color exactly "#FFFFFF". A
                // different case, such as "#ffffff", counts as not white.
                val isWhiteBg =
                    (masterStyle?.background?.backgroundType == 0) && (masterStyle.background?.color == ("#FFFFFF"))
                //取最后一个可编辑图片元素的资源名与id
                var currentStyleResName = ""
                var currentPosId = -1
                // Later editable elements overwrite earlier ones, so the last editable image
                // element wins. With none, the name stays empty and currentPosId stays -1.
                masterStyle?.imageElements?.forEach {
                    if (it.editable) {
                        currentStyleResName = it.content?.bitmapResName ?: ""
                        currentPosId = it.id
                    }
                }

                //first为预览图资源，second为logo资源
                val picArray = when (personalizedStyle) {
                    "video_text_style_1",
                    "text_style_1",
                    -> {
                        // The three text styles use the same logo array for preview and logo, so
                        // both ids in each item come from one array.
                        Pair(
                            ResourceUtils.getResourceIdArrays(
                                app,
                                R.array.picture3d_editor_array_text_style_one_logo,
                            ),
                            ResourceUtils.getResourceIdArrays(
                                app,
                                R.array.picture3d_editor_array_text_style_one_logo,
                            ),
                        )
                    }

                    "video_text_style_2",
                    "text_style_2",
                    -> {
                        Pair(
                            ResourceUtils.getResourceIdArrays(
                                app,
                                R.array.picture3d_editor_array_text_style_two_logo,
                            ),
                            ResourceUtils.getResourceIdArrays(
                                app,
                                R.array.picture3d_editor_array_text_style_two_logo,
                            ),
                        )
                    }

                    "video_text_style_3",
                    "text_style_3",
                    -> {
                        Pair(
                            ResourceUtils.getResourceIdArrays(
                                app,
                                R.array.picture3d_editor_array_text_style_three_logo,
                            ),
                            ResourceUtils.getResourceIdArrays(
                                app,
                                R.array.picture3d_editor_array_text_style_three_logo,
                            ),
                        )
                    }

                    else -> {
                        // Other styles are matched by series. An unknown series gives null, and
                        // the list then keeps only the 'none' item.
                        when (WatermarkMasterStyle.getSeries(personalizedStyle)) {
                            "brand_series" -> {
                                Pair(
                                    ResourceUtils.getResourceIdArrays(
                                        app,
                                        R.array.picture3d_editor_array_brand_series_logo_dark,
                                    ),
                                    ResourceUtils.getResourceIdArrays(
                                        app,
                                        R.array.picture3d_editor_array_brand_series_logo,
                                    ),
                                )
                            }

                            "film_series" -> {
                                Pair(
                                    ResourceUtils.getResourceIdArrays(
                                        app,
                                        R.array.picture3d_editor_array_submission_series_logo_dark,
                                    ),
                                    ResourceUtils.getResourceIdArrays(
                                        app,
                                        R.array.picture3d_editor_array_submission_series_logo,
                                    ),
                                )
                            }

                            "retro_camera_series" -> {
                                Pair(
                                    ResourceUtils.getResourceIdArrays(
                                        app,
                                        R.array.picture3d_editor_array_retro_camera_series_logo_dark,
                                    ),
                                    ResourceUtils.getResourceIdArrays(
                                        app,
                                        R.array.picture3d_editor_array_retro_camera_series_logo,
                                    ),
                                )
                            }

                            "master_sign_series" -> {
                                Pair(
                                    ResourceUtils.getResourceIdArrays(
                                        app,
                                        R.array.picture3d_editor_array_photographic_quotations_series_logo_dark,
                                    ),
                                    ResourceUtils.getResourceIdArrays(
                                        app,
                                        R.array.picture3d_editor_array_photographic_quotations_series_logo,
                                    ),
                                )
                            }

                            else -> null
                        }
                    }
                }

                // Captions follow the same style and series choice as picArray, index for index.
                val logoNameArray = when (personalizedStyle) {
                    "video_text_style_1",
                    "text_style_1",
                    -> {
                        ResourceUtils.getResourceIdArrays(
                            app,
                            R.array.picture3d_editor_array_text_style_one_logo_text,
                        )
                    }

                    "video_text_style_2",
                    "text_style_2",
                    -> {
                        ResourceUtils.getResourceIdArrays(
                            app,
                            R.array.picture3d_editor_array_text_style_two_logo_text,
                        )
                    }

                    "video_text_style_3",
                    "text_style_3",
                    -> {
                        ResourceUtils.getResourceIdArrays(
                            app,
                            R.array.picture3d_editor_array_text_style_three_logo_text,
                        )
                    }

                    else -> {
                        when (WatermarkMasterStyle.getSeries(personalizedStyle)) {
                            "brand_series" -> {
                                ResourceUtils.getResourceIdArrays(
                                    app,
                                    R.array.picture3d_editor_array_brand_series_logo_text,
                                )
                            }

                            "film_series" -> {
                                ResourceUtils.getResourceIdArrays(
                                    app,
                                    R.array.picture3d_editor_array_submission_series_logo_text,
                                )
                            }

                            "retro_camera_series" -> {
                                ResourceUtils.getResourceIdArrays(
                                    app,
                                    R.array.picture3d_editor_array_retro_camera_series_logo_text,
                                )
                            }

                            "master_sign_series" -> {
                                ResourceUtils.getResourceIdArrays(
                                    app,
                                    R.array.picture3d_editor_array_photographic_quotations_series_logo_text,
                                )
                            }

                            else -> null
                        }
                    }
                }

                // Items are built from the first array. The logo id and caption at the same index
                // are read with getOrNull, so a shorter array gives a null logo or caption rather
                // than an error.
                picArray?.first?.let { previewResArray ->
                    var index = 0
                    previewResArray.forEach { picItemId ->
                        val picId = picArray.second?.getOrNull(index)
                        val logoText = logoNameArray?.getOrNull(index)?.let {
                            app.getString(it)
                        }
                        //白底使用预览图资源名，否则使用logo资源名
                        val bitmap = if (isWhiteBg) {
                            // On white, the preview resource's entry name becomes the bitmap name.
                            // Otherwise the logo's name is used, or null when there is no logo at
                            // that index.
                            app.resources.getResourceEntryName(picItemId)
                        } else {
                            picId?.let {
                                app.resources.getResourceEntryName(it)
                            }
                        }

                        // Every picture item gets currentPosId as its id, so picking a logo
                        // targets the last editable image element, or -1.
                        val image = WatermarkPersonalizedEditPictureItem(
                            currentPosId,
                            Type.PICTURE,
                            if (isWhiteBg) BackgroundType.LIGHT else BackgroundType.DARK,
                            picItemId,
                            picId,
                            bitmap,
                            logoText,
                        )
                        // Selected only on an exact match with the style's current resource name.
                        image.isSelected = bitmap == currentStyleResName
                        pictureList.add(image)
                        index++
                    }
                }
                pictureList
            }
            //追踪当前样式选中的是哪一个logo
            masterStyle?.imageElements?.forEach { element ->
                this.pictureEditList?.let { pictureItems ->
                    for ((index, itemLogo) in pictureItems.withIndex()) {
                        // An element without bitmapResName is skipped for every item.
                        val resName = element.content?.bitmapResName ?: continue
                        val itemBitmapName = itemLogo.bitmapName
                        // A substring test in either direction, so "logo_a" matches "logo_a_dark"
                        // and the other way round. The first matching index wins for each element,
                        // and later elements overwrite picSelectedPosition.
                        if (itemBitmapName != null &&
                            (itemBitmapName.contains(resName) || resName.contains(itemBitmapName))
                        ) {
                            // A match on a hidden element selects index 0, the 'none' item.
                            if (element.visible) {
                                this.picSelectedPosition = index
                            } else {
                                this.picSelectedPosition = 0
                            }
                            break
                        }
                    }
                }
            }

            // The background type comes from WatermarkStyleDataProcessor, using the style's
            // background type and color.
            frameBackgroundColor =
                WatermarkStyleDataProcessor.getBackgroundType(
                    masterStyle?.background?.backgroundType,
                    masterStyle?.background?.color,
                )

            // Only the first bitmap's composite is read. Missing values leave this VM's stored
            // size and position as they were.
            val currentCompositePosition = masterStyle?.bitmaps?.getOrNull(0)?.composite?.position
            masterStyle?.bitmaps?.getOrNull(0)?.composite?.textSize?.let {
                this@WatermarkPersonalizedEditVM.compositeTextSize = it
            }
            currentCompositePosition?.let {
                this@WatermarkPersonalizedEditVM.compositePosition = it
            }

            this.compositionEditList = run {
                var list: MutableList<WatermarkPersonalizedEditCompositionItem> =
                    mutableListOf()

                // The positions this style offers. Each known position gets an icon.
                val availableCompositePosition =
                    WatermarkMasterStyle.getOverlayStyleSupportCompositePosition(personalizedStyle)
                val drawableRes = mutableListOf<Int>()
                val drawablePositions = mutableListOf<Int>()
                availableCompositePosition.forEach {
                    val sizeBefore = drawableRes.size
                    // Positions 0 to 5 and 7 to 9 have icons, and any other value, such as 6, adds
                    // nothing. For example, [0, 6, 3] gives two icons.
                    when (it) {
                        0 -> drawableRes.add(
                            R.drawable.picture3d_editor_ic_watermark_position_left_top,
                        )

                        1 -> drawableRes.add(
                            R.drawable.picture3d_editor_ic_watermark_position_left_bottom,
                        )

                        2 -> drawableRes.add(
                            R.drawable.picture3d_editor_ic_watermark_position_center,
                        )

                        3 -> drawableRes.add(
                            R.drawable.picture3d_editor_ic_watermark_position_bottom_center,
                        )

                        4 -> drawableRes.add(
                            R.drawable.picture3d_editor_ic_watermark_position_right_top,
                        )

                        5 -> drawableRes.add(
                            R.drawable.picture3d_editor_ic_watermark_position_right_bottom,
                        )

                        7 -> drawableRes.add(
                            R.drawable.picture3d_editor_ic_watermark_position_one_line_bottom,
                        )

                        8 -> drawableRes.add(
                            R.drawable.picture3d_editor_ic_watermark_position_one_line_top,
                        )

                        9 -> drawableRes.add(
                            R.drawable.picture3d_editor_ic_watermark_position_one_line_center,
                        )
                    }
                    // Records the position only when an icon was added, keeping drawablePositions
                    // aligned with drawableRes by index, so [0, 6, 3] gives [0, 3].
                    if (drawableRes.size > sizeBefore) drawablePositions.add(it)
                }

                drawableRes.forEachIndexed { index, item ->
                    val value: Drawable = app.resources.getDrawable(item, null)
                    var drawable: Bitmap? = null
                    // Only a VectorDrawable is drawn into an ARGB_8888 bitmap at its intrinsic
                    // size. Any other drawable leaves the item's bitmap null.
                    if (value is VectorDrawable) {
                        drawable = Bitmap.createBitmap(
                            value.intrinsicWidth,
                            value.intrinsicHeight,
                            Bitmap.Config.ARGB_8888,
                        )
                        val canvas: Canvas = Canvas(drawable)
                        value.setBounds(0, 0, canvas.getWidth(), canvas.getHeight())
                        value.draw(canvas)
                    }
                    val listItem =
                        WatermarkPersonalizedEditCompositionItem(
                            drawablePositions[index],
                            drawable,
                        )
                    // Selection compares against the style's own position, not this VM's field.
                    listItem.isSelected = drawablePositions[index] == currentCompositePosition
                    list.add(listItem)
                }
                list
            }

            // Defaults to 1 when the style has no composite text size, the same default that
            // compositeTextSize starts with.
            this.compositionTextSize = masterStyle?.bitmaps?.getOrNull(0)?.composite?.textSize ?: 1

            //选中与当前底纹位置一致的项，找不到时选中第一项
            if (!this@apply.compositionEditList.isNullOrEmpty()) {
                // Index of the first item whose viewId equals this VM's compositePosition, or 0
                // when none does. For example, viewIds [0, 3, 5] with position 3 give 1, and
                // position 7 gives 0. Left unset when the list is empty.
                compositionSelectedPosition =
                    compositionEditList?.filter { it.viewId == this@WatermarkPersonalizedEditVM.compositePosition }
                        ?.run {
                            return@run if (isNotEmpty()) {
                                this[0]
                            } else {
                                null
                            }
                        }?.let { compositionEditList?.indexOf(it) ?: 0 }
                        ?: 0
            }
        }.run {
            // Published on the main dispatcher, whichever thread built the bean.
            launch(Dispatchers.Main) {
                uiBeanPublisher?.publish(this@run)
            }
        }
    }

    /**
     * Reuses the master page's stored bean, or a new one, then sets the update id and the given
     * info, which may be null, and notifies. Nothing is sent before onCreate has subscribed.
     */
    private fun notifyMasterWatermarkInfo(data: WatermarkInfo?) {
        (vmBus?.get<WatermarkMasterUIBean>("WatermarkMasterVM/UiBean") ?: WatermarkMasterUIBean()).apply {
            this.id = WatermarkMasterUiBeanId.UPDATE_CURRENT_WATERMARK_INFO
            this.currentWatermarkInfo = data
            masterUiNotifier?.let {
                it.notify(this)
            }
        }
    }

    /**
     * Gallery sessions send nothing. Camera sessions tell the master page which style was edited.
     */
    private fun notifyEditDone() {
        //从相机进入时，通知水印页面编辑完成
        if (fromCamera) {
            masterUiNotifier?.notify(
                WatermarkMasterUIBean(
                    id = WatermarkMasterUiBeanId.PERSONALIZED_EDIT_DONE,
                    applyStyleId = personalizedStyle,
                ),
            )
        }
    }

    /**
     * Pushes a copy of OperatingVM's view state with the restore button's enabled and visible
     * flags replaced.
     */
    private fun updateRestoreButtonState(restoreEnable: Boolean, restoreVisible: Boolean) {
        // If the bus holds no state, an error is logged and the method returns without notifying.
        val operatingViewState: OperatingViewState =
            vmBus?.get<OperatingViewState>("OperatingVM/OperatingViewState") ?: return GLog.e(
                TAG,
                "[updateOperatingViewRestoreState] can't update because can't find OperatingViewState",
            )
        val newOperatingViewState =
            operatingViewState.copy(
                restoreBtnFlags =
                operatingViewState.restoreBtnFlags.setEnable(restoreEnable)
                    .setVisible(restoreVisible),
            )
        vmBus?.apply {
            // The new state is sent with notifyOnce on the same topic it was read from.
            notifyOnce<Any>("OperatingVM/OperatingViewState", newOperatingViewState)
        }
    }
}
