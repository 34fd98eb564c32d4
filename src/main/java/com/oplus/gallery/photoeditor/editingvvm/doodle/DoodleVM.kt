/*
 * Runs the doodle editing page's logic between its UI and the editing pipeline, exchanging
 * DoodleUIBean messages over a duplex bus channel named "DoodleVM/UiState". Construction registers
 * that channel and reads the preview texture size, and onCreate adds a bitmap sink whose callback
 * hands a copy of the preview frame to the UI as START_INIT. While the page is resumed, confirm,
 * redo and undo actions are turned into beans the UI reacts to. On confirm the UI is asked to
 * generate its bitmap; a modified canvas is uploaded as a GL texture, which is deleted when the
 * next editor result state arrives. Most handlers read the bean stored under the channel name and
 * fall back to a new bean when the bus has none.
 */
package com.oplus.gallery.photoeditor.editingvvm.doodle

import android.opengl.GLES20
import android.opengl.GLUtils
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.framework.abilities.editing.sink.DefaultBitmapSink
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.colorspace.adjustColorSpace
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unregisterDuplexT
import com.oplus.gallery.photoeditor.editingvvm.operating.EmptyRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.ExitPageListener
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingResultListener
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingType
import com.oplus.gallery.photoeditor.gl.texure.Texture
import kotlinx.coroutines.launch

class DoodleVM(editingVM: EditingVM) : EditingSubVM(editingVM) {

    /**
     * Dispatches UI messages on arg.id. Branches that publish send the stored bean back with a new
     * id, while branches that only set fields rely on the bus returning the stored bean, since a
     * fallback bean is simply dropped.
     */
    private val doodleRep = object : SingleArgReplierChannel<DoodleUIBean, Unit>() {
        override fun onSingleReply(arg: DoodleUIBean) {
            when (arg.id) {
                DoodleBeanId.INIT -> {
                    GLog.d(TAG) { "[init] arg: $arg" }
                    val bean = vmBus?.get<DoodleUIBean>("DoodleVM/UiState") ?: DoodleUIBean()
                    bean.id = DoodleBeanId.INIT
                    bean.originBitmapWidth = originBitmapWidth
                    bean.originBitmapHeight = originBitmapHeight
                    // getValues fills the UI's own matrixArray in place, then indexes 0, 2 and 5
                    // give scale, x and y translation; a matrix scaled by 2 and translated by (40,
                    // 10) yields curImgScale 2, curImgTx 40, curImgTy 10.
                    bean.paintViewScale = PaintViewScale().apply {
                        val matrixArray = arg.paintViewScale?.matrixArray
                        this.matrix = arg.paintViewScale?.matrix
                        this.matrix?.getValues(matrixArray)
                        this.curImgScale = matrixArray?.get(0)
                        this.curImgTx = matrixArray?.get(2)
                        this.curImgTy = matrixArray?.get(5)
                        matrixArray?.let {
                            this.matrixArray = it
                        }
                    }
                    uiPublisher?.publish(bean)
                }
                // Only copies the two config-change flags; nothing is published.
                DoodleBeanId.CHANGE_UI_CONFIG -> {
                    GLog.d(TAG) { "[update change ui config] " +
                            "arg: isFirstConfigChanged = ${arg.isFirstConfigChanged}, isConfigChanged = ${arg.isConfigChanged}" }
                    val bean = vmBus?.get<DoodleUIBean>("DoodleVM/UiState") ?: DoodleUIBean()
                    bean.isFirstConfigChanged = arg.isFirstConfigChanged
                    bean.isConfigChanged = arg.isConfigChanged
                }
                DoodleBeanId.GENERATE_BITMAP -> {
                    GLog.d(TAG) { "[generate_bitmap] arg: originBitmap = ${arg.originBitmap} " +
                            "isFirstConfigChanged = ${arg.isFirstConfigChanged}, isConfigChanged = ${arg.isConfigChanged}" }
                    // With no edits the page exits at once, so no texture is created and no result
                    // subscription is made.
                    if (!arg.hasModified) {
                        GLog.d(TAG) { "[generate_bitmap] nothing modified, exit page. arg: $arg" }
                        this@DoodleVM.exitPageListener?.onExitPage(false)
                        return
                    }
                    val doodleCanvasBitmap = arg.doodleCanvasBitmap
                    // A missing or recycled canvas cannot be uploaded, so this also exits with
                    // false.
                    if (doodleCanvasBitmap == null || doodleCanvasBitmap.isRecycled) {
                        this@DoodleVM.exitPageListener?.onExitPage(false)
                        return
                    } else {
                        // Subscribing before the upload means the next editor result state reaches
                        // editorResultCallback, which deletes the texture.
                        vmBus?.subscribeT("Pipeline/EditorResultState", editorResultCallback)
                        // Upload the doodle layer as a GL texture
                        editingVM.submitOnGLIdle {
                            val textures = IntArray(1)
                            GLES20.glGenTextures(1, textures, 0)
                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0])
                            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, doodleCanvasBitmap, 0)
                            // textureId stays INVALID_TEXTURE_ID until this block has run, and
                            // editorResultCallback checks it before deleting.
                            textureId = textures[0]
                        }
                    }
                }
                // A non-null canvas is stored on the bean even if recycled, but the EmptyRecord
                // tagged ONLY_RECORD is emitted only for a live bitmap.
                DoodleBeanId.UPDATE_DOODLE_CANVAS_BITMAP -> {
                    GLog.d(TAG) { "[update doodle canvas bitmap] arg: ${arg.doodleCanvasBitmap}" }
                    arg.doodleCanvasBitmap?.apply {
                        val bean = vmBus?.get<DoodleUIBean>("DoodleVM/UiState") ?: DoodleUIBean()
                        bean.doodleCanvasBitmap = this
                    }
                    if (arg.doodleCanvasBitmap != null && !arg.doodleCanvasBitmap!!.isRecycled) {
                        editingVM.submitOnGLIdle {
                            emitRecord(EmptyRecord(AvEffect.DoodleEffect.name), OperatingType.ONLY_RECORD)
                        }
                    }
                }
                // The bean is republished with shouldRefreshPaintView forced to false.
                DoodleBeanId.REFRESH_PAINT_VIEW -> {
                    GLog.d(TAG) { "[refresh paint view] arg: ${arg.paintList}" }
                    val bean = vmBus?.get<DoodleUIBean>("DoodleVM/UiState") ?: DoodleUIBean()
                    bean.id = DoodleBeanId.REFRESH_PAINT_VIEW
                    bean.shouldRefreshPaintView = false
                    uiPublisher?.publish(bean)
                }
                DoodleBeanId.RENDER_END -> {
                    GLog.d(TAG) { "[render end] paintViewScale: ${arg.paintViewScale}}" }
                    val bean = vmBus?.get<DoodleUIBean>("DoodleVM/UiState") ?: DoodleUIBean()
                    bean.id = DoodleBeanId.RENDER_END
                    bean.paintViewScale = PaintViewScale().apply {
                        val matrixArray = arg.paintViewScale?.matrixArray
                        this.matrix = arg.paintViewScale?.matrix
                        this.matrix?.getValues(matrixArray)
                        this.curImgScale = matrixArray?.get(0)
                        this.curImgTx = matrixArray?.get(2)
                        this.curImgTy = matrixArray?.get(5)
                        matrixArray?.let {
                            this.matrixArray = it
                        }
                        // Zoom flags come from the previously stored scale, not from arg, because
                        // REFRESH_PAINT_VIEW_SCALE_DATA is where they change; with no stored scale
                        // both become false.
                        this.isOnZooming = bean.paintViewScale?.isOnZooming == true
                        this.isOnZoomBack = bean.paintViewScale?.isOnZoomBack == true
                    }
                    uiPublisher?.publish(bean)
                }
                // Changes the stored scale in place and publishes nothing; if the stored bean has
                // no paintViewScale, the flags are dropped.
                DoodleBeanId.REFRESH_PAINT_VIEW_SCALE_DATA -> {
                    GLog.d(TAG, 3) { "[refresh paint view scale data] paintViewScale: ${arg.paintViewScale}" }
                    val bean = vmBus?.get<DoodleUIBean>("DoodleVM/UiState") ?: DoodleUIBean()
                    bean.paintViewScale?.isOnZooming = arg.paintViewScale?.isOnZooming == true
                    bean.paintViewScale?.isOnZoomBack = arg.paintViewScale?.isOnZoomBack == true
                }
                else -> {
                }
            }
        }
    }
    /**
     * Confirm publishes GENERATE_BITMAP so the UI replies with its canvas, and keeps the listener
     * that the GENERATE_BITMAP branch calls on its early exits.
     */
    private val confirmRep = object : SingleArgReplierChannel<ExitPageListener, Unit>() {
        override fun onSingleReply(arg: ExitPageListener) {
            val bean = vmBus?.get<DoodleUIBean>("DoodleVM/UiState") ?: DoodleUIBean()
            bean.id = DoodleBeanId.GENERATE_BITMAP
            uiPublisher?.publish(bean)
            exitPageListener = arg
        }
    }
    /**
     * Redo is handed to the UI as OPERATING_REDO, and the listener gets false straight away rather
     * than after the UI acts.
     */
    private val redoRep = object : SingleArgReplierChannel<OperatingResultListener, Unit>() {
        override fun onSingleReply(arg: OperatingResultListener) {
            GLog.d(TAG) { "[notifyRedo]" }
            val bean = vmBus?.get<DoodleUIBean>("DoodleVM/UiState") ?: DoodleUIBean()
            bean.id = DoodleBeanId.OPERATING_REDO
            uiPublisher?.publish(bean)
            arg.onResult(false)
        }
    }
    /**
     * Undo follows the same pattern as redo, using OPERATING_UNDO.
     */
    private val undoRep = object : SingleArgReplierChannel<OperatingResultListener, Unit>() {
        override fun onSingleReply(arg: OperatingResultListener) {
            GLog.d(TAG) { "[notifyUndo]" }
            val bean = vmBus?.get<DoodleUIBean>("DoodleVM/UiState") ?: DoodleUIBean()
            bean.id = DoodleBeanId.OPERATING_UNDO
            uiPublisher?.publish(bean)
            arg.onResult(false)
        }
    }

    /**
     * Deletes the uploaded texture at most once per subscription, then unsubscribes itself so
     * later states do nothing.
     */
    private val editorResultCallback: (EditorResultState) -> Unit = { editorResultState ->
        GLog.d(TAG) { "[onEditorResultChange] state: $editorResultState" }
        if (textureId != INVALID_TEXTURE_ID) {
            // Release the doodle texture once the pipeline has consumed it
            editingVM.submitOnGLIdle {
                GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
                textureId = INVALID_TEXTURE_ID
            }
        }
        vmBus?.unsubscribe("Pipeline/EditorResultState", editorResultCallback)
    }

    /**
     * Null until the first confirm; the GENERATE_BITMAP branch calls it through a safe call, so an
     * exit before any confirm is skipped.
     */
    internal var exitPageListener: ExitPageListener? = null
    private var uiPublisher: PublisherChannel<DoodleUIBean>? = null

    /**
     * Taken from the preview texture at construction and passed to the UI in INIT; both stay 0
     * when the bus holds no texture.
     */
    var originBitmapWidth = 0
    var originBitmapHeight = 0
    /**
     * GL name of the uploaded canvas texture, or INVALID_TEXTURE_ID when none is alive.
     */
    var textureId = INVALID_TEXTURE_ID
    /**
     * Requests a bitmap no larger than PREVIEW_PHOTO_MAX_LENGTH on either side.
     */
    private val bitmapSink: DefaultBitmapSink
    /**
     * Registering the channel here gives uiPublisher a value before onCreate adds the sink whose
     * callback publishes through it.
     */
    init {
        // 加载原图Bitmap
        uiPublisher = vmBus?.registerDuplex("DoodleVM/UiState", doodleRep)

        vmBus?.get<Texture>("PreviewVM/CurrentTexture")?.apply {
            originBitmapWidth = this.width
            originBitmapHeight = this.height
        }
        // The callback adjusts the colour space, removes the sink so later frames are not
        // delivered, and publishes a copy with the same config and mutability, so the UI holds its
        // own bitmap and not the sink's.
        bitmapSink = DefaultBitmapSink(
            width = Config.Loader.PREVIEW_PHOTO_MAX_LENGTH,
            height = Config.Loader.PREVIEW_PHOTO_MAX_LENGTH,
            onBitmapReceive = { bitmap, _, _, _ ->
                GLog.d(TAG, 3) { "[onBitmapReceive] bitmap: $bitmap" }
                bitmap.adjustColorSpace()
                editingVM.sessionProxy.removeSink(IAvSink.AvSinkType.BITMAP, bitmapSink)
                val bean = vmBus?.get<DoodleUIBean>("DoodleVM/UiState") ?: DoodleUIBean()
                bean.id = DoodleBeanId.START_INIT
                bean.originBitmap = bitmap.copy(bitmap.config, bitmap.isMutable)
                uiPublisher?.publish(bean)
            },
        )
    }

    /**
     * The sink is added in a launched coroutine, so the first frame arrives asynchronously after
     * onCreate returns.
     */
    override fun onCreate() {
        super.onCreate()
        GLog.d(TAG) { "[onCreate]" }
        launch {
            editingVM.sessionProxy.addAsOnceFrameSink(IAvSink.AvSinkType.BITMAP, bitmapSink)
        }
    }

    /**
     * These repliers exist only between onResume and onPause, so actions sent while paused do not
     * reach this view-model.
     */
    override fun onResume() {
        super.onResume()
        vmBus?.register("OperatingAction/Confirm", confirmRep)
        vmBus?.register("OperatingAction/Redo", redoRep)
        vmBus?.register("OperatingAction/Undo", undoRep)
    }

    override fun onPause() {
        super.onPause()
        vmBus?.unregister("OperatingAction/Confirm", confirmRep)
        vmBus?.unregister("OperatingAction/Redo", redoRep)
        vmBus?.unregister("OperatingAction/Undo", undoRep)
    }

    /**
     * Removing the sink here covers the case where no frame arrived before destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        vmBus?.unregisterDuplexT("DoodleVM/UiState", doodleRep, uiPublisher)
        editingVM.sessionProxy.removeSink(IAvSink.AvSinkType.BITMAP, bitmapSink)
    }

    companion object {
        const val TAG = "DoodleVM"
        /**
         * Value textureId holds when no doodle texture exists; editorResultCallback skips deletion
         * for it.
         */
        const val INVALID_TEXTURE_ID = -1
    }
}
