/*
 * Drives the border editing screen: on construction it reads the current preview texture to build
 * a caption config and emits a border effect record sized by the caption background height.
 * Between onCreate and onDestroy it owns the duplex "BorderVM/UiBean" channel, which carries
 * requests from the UI and publishes beans back to it, and it listens for effect usage and editor
 * result states. While resumed it also answers confirm and preview-size requests. On confirm it
 * publishes a CONFIRM bean, and when a CONFIRM request returns with a source bitmap that bitmap is
 * uploaded as a texture on the GL thread.
 */
package com.oplus.gallery.photoeditor.editingvvm.border

import android.graphics.Bitmap
import android.graphics.Rect
import com.oplus.aiunit.vision.BorderEffectRecord
import com.oplus.aiunit.vision.BorderTextureDeleter
import com.oplus.aiunit.vision.BorderTextureUploadAction
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.archv2.bus.ReplierChannel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.framework.abilities.editing.editor.EditorRequestResult
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unregisterDuplexT
import com.oplus.gallery.photoeditor.editingvvm.border.caption.BorderCaptionConfig
import com.oplus.gallery.photoeditor.editingvvm.operating.ExitPageListener
import com.oplus.gallery.photoeditor.gl.texure.Texture

class BorderVM(editingVM: EditingVM) : EditingSubVM(editingVM) {

    companion object {
        const val TAG = "BorderVM"

        internal const val CMD_BORDER_GET_FRAME = "cmd_getframe"

        const val COMMAND_PADDING_SET = "key_padding_height"

        const val INVALID_TEXTURE_ID = -1

        val CAPTION_ID = R.id.picture3d_editor_id_border_movie_caption
    }

    /**
     * Dispatches on the bean's id; ids other than INIT_DATA, SWITCH_CAPTION and CONFIRM are only
     * logged.
     */
    private val uiBeanReplier = object : SingleArgReplierChannel<BorderUiBean, Unit>() {
        override fun onSingleReply(arg: BorderUiBean) {
            when (arg.id) {
                BorderUiBeanId.INIT_DATA -> {
                    loadData()
                }
                BorderUiBeanId.SWITCH_CAPTION -> {
                    switchToMovieCaption()
                }
                BorderUiBeanId.CONFIRM -> {
                    // srcBitmap may be null or recycled; saveFrameBitmap then ends the page
                    // through exitListener with false instead of uploading.
                    saveFrameBitmap(arg.srcBitmap)
                }
                else -> GLog.d(TAG) { "borderUiBeanReq onSingleReply $arg" }
            }
        }
    }

    private val confirmReplier = object : SingleArgReplierChannel<ExitPageListener, Unit>() {
        override fun onSingleReply(arg: ExitPageListener) {
            notifyConfirm(arg)
        }
    }

    // args: [isLandscape, outPreviewSize]
    private val previewSizeReplier = object : ReplierChannel<Rect> {
        @Suppress("MagicNumber")
        override fun onReply(vararg args: Any): Rect? {
            if (args.size < 2) {
                return null
            }

            val isLandscape = args[0] as Boolean
            val outPreviewSize = args[1] as Rect
            if (isLandscape) {
                outPreviewSize.bottom -= app.resources
                    .getDimensionPixelOffset(R.dimen.picture3d_editor_border_bottom_offset_landscape)
            }
            return outPreviewSize
        }
    }

    private var publisher: PublisherChannel<BorderUiBean>? = null

    /**
     * Set by notifyConfirm and used by saveFrameBitmap to end the page when no usable bitmap
     * arrives.
     */
    internal var exitListener: ExitPageListener? = null

    /**
     * When true, the next editor result state runs onEditorResultChange, which resets it to false.
     */
    var pendingEditorResult = false

    /**
     * Stays -1 until an effect usage arrives; compared with each editor result's responseCode so
     * only the matching successful result switches to the movie caption.
     */
    private var requestCode = -1

    /**
     * Checked by onEditorResultChange, which schedules a deleter only when this is not
     * INVALID_TEXTURE_ID.
     */
    var textureId = INVALID_TEXTURE_ID

    private val effectUsageHandle: ((IAvEffectUsage) -> Unit) = {
        requestCode = it.requestCode
    }

    /**
     * The two checks are independent, so one result state can both switch to the caption and run
     * the pending result handling.
     */
    private val editorResultHandle: ((EditorResultState) -> Unit) = {
        if (requestCode == it.responseCode && it.requestResult == EditorRequestResult.RESULT_SUCCESS) {
            switchToMovieCaption()
        }
        if (pendingEditorResult) {
            onEditorResultChange()
        }
    }

    var captionConfig: BorderCaptionConfig? = null

    /**
     * Runs only if the bus already holds a current texture; otherwise captionConfig stays null and
     * no record is emitted. The record height is truncated by toInt, e.g. 180.7 becomes 180.
     */
    init {
        vmBus?.get<Texture>("PreviewVM/CurrentTexture")?.let {
            val config = BorderCaptionConfig(app, it.width, it.height)
            captionConfig = config
            emitRecord(BorderEffectRecord(config.captionBackgroundHeight.toInt()))
        }
    }

    private fun loadData() {
        // Reuses the bean last held on the channel, or a default one, and overwrites its id, so
        // the same object is mutated and republished.
        val bean = vmBus?.get<BorderUiBean>("BorderVM/UiBean") ?: BorderUiBean()
        bean.id = BorderUiBeanId.INIT_DATA

        // The !! makes loadData throw if either resource array resolves to null.
        val availableBorderIdList = ResourceUtils.getResourceIdArrays(
            app,
            R.array.picture3d_editor_array_border_id_array
        )!!.toList()

        val availableBorderNameList = ResourceUtils.getResourceIdArrays(
            app,
            R.array.picture3d_editor_array_border_text_array
        )!!.toList()

        bean.apply {
            borderTypeList = EditorUIConfig.initEditorMenuAdapterData(
                availableBorderIdList,
                availableBorderNameList
            ).apply {
                // The caption entry is dropped from the border list when the border caption
                // feature flag is off.
                if (!ConfigAbilityWrapper.getBoolean("feature_is_support_border_caption")) {
                    removeAll { it.viewId == CAPTION_ID }
                }
            }

            displayInfoMenuData = EditorUIConfig.initEditorMenuAdapterData(
                app,
                R.array.picture3d_editor_array_border_caption_id_array,
                R.array.picture3d_editor_array_border_caption_icon_array,
                R.array.picture3d_editor_array_border_caption_text_array
            )
        }

        publisher?.publish(bean)
    }

    private fun notifyConfirm(listener: ExitPageListener) {
        (vmBus?.get<BorderUiBean>("BorderVM/UiBean") ?: BorderUiBean()).apply {
            id = BorderUiBeanId.CONFIRM
        }.let { bean ->
            publisher?.publish(bean)
        }
        exitListener = listener
    }

    private fun onEditorResultChange() {
        if (textureId != INVALID_TEXTURE_ID) {
            // Deletion is queued with submitOnGLIdle instead of being run here; the deleter
            // receives this VM.
            editingVM.submitOnGLIdle(BorderTextureDeleter(this))
        }
        pendingEditorResult = false
    }

    private fun saveFrameBitmap(bitmap: Bitmap?) {
        // Only a non-null, non-recycled bitmap is queued for upload on GL idle.
        if (bitmap != null && !bitmap.isRecycled) {
            editingVM.submitOnGLIdle(BorderTextureUploadAction(this, bitmap))
        } else {
            exitListener?.onExitPage(false)
        }
    }

    private fun switchToMovieCaption() {
        // Publishes nothing when captionConfig is null, i.e. when no texture was found at
        // construction.
        captionConfig?.also {
            (vmBus?.get<BorderUiBean>("BorderVM/UiBean") ?: BorderUiBean()).apply {
                id = BorderUiBeanId.SWITCH_CAPTION
                captionConfig = it
            }.let { bean ->
                publisher?.publish(bean)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Until this runs publisher is null, so every publish call before onCreate does nothing.
        publisher = vmBus?.registerDuplex("BorderVM/UiBean", uiBeanReplier)
        vmBus?.run {
            subscribeT("OperatingVM/EffectUsage", effectUsageHandle)
            subscribeT("Pipeline/EditorResultState", editorResultHandle)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        vmBus?.run {
            // Mirrors onCreate: the duplex channel and both subscriptions are released with the
            // same keys and handlers.
            unregisterDuplexT("BorderVM/UiBean", uiBeanReplier, publisher)
            unsubscribe("OperatingVM/EffectUsage", effectUsageHandle)
            unsubscribe("Pipeline/EditorResultState", editorResultHandle)
        }
    }

    /**
     * Confirm and preview-size requests are answered only between onResume and onPause.
     */
    override fun onPause() {
        super.onPause()
        vmBus?.run {
            unregister("OperatingAction/Confirm", confirmReplier)
            unregister("PreviewVM/ChangePreviewSize", previewSizeReplier)
        }
    }

    override fun onResume() {
        super.onResume()
        vmBus?.run {
            register("OperatingAction/Confirm", confirmReplier)
            register("PreviewVM/ChangePreviewSize", previewSizeReplier)
        }
    }
}
