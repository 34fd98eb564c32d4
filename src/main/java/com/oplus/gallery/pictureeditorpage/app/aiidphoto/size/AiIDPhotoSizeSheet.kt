/*
 * Applies the ID photo size chosen in the size menu. initialize hooks the size UI controller so
 * each size change reaches apply, unless the sheet is saving or canceled. apply locks selection,
 * builds a crop config from the entry, decides whether a white background is needed and runs the
 * manager's crop. Results are handled on uiHandler: success goes to AiIDPhotoSizeApplyTask, and
 * failure goes to applyFail followed by onApplyFinish. The internal helpers build the background
 * config, show toasts, unlock selection and record analytics for that task and for failures.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.size

import com.oplus.aiunit.vision.AiIDPhotoSizeApplyTask
import com.oplus.aiunit.vision.CurrentSelectedRunnable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.AbsAiIDPhotoPresentationSheet
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.common.CropConfig
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.common.CropRect
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.common.FreeCropType
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.common.IAiIDPhotoCropCallback
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.processor.PhotoBackgroundEntry
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.processor.PhotoSizeEntry
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

/**
 * 证件照尺寸选择面板
 */
class AiIDPhotoSizeSheet : AbsAiIDPhotoPresentationSheet() {

    /**
     * Obtained from the editor state in initialize; null before that.
     */
    internal var sizeUIController: EditorAiIDPhotoSizeUIController? = null

    override fun getSheetTag(): String = TAG

    override fun initialize(pictureContext: PictureContext?, mRootView: PhotoEditorView?, editorBase: EditorBaseState?, sheetManagerService: EditorPhotoDataAdapter?) {
        super.initialize(pictureContext, mRootView, editorBase, sheetManagerService)
        // The cast throws unless the state's UI controller is an EditorAiIDPhotoSizeUIController.
        sizeUIController = editorBase?.getUIController() as EditorAiIDPhotoSizeUIController
        sizeUIController?.let { uiController ->
            uiController.onSizeChangeListener = object : EditorAiIDPhotoSizeUIController.OnSizeChangeListener {
                override fun onSizeChange(photoSizeEntry: PhotoSizeEntry) {
                    // Changes that arrive while saving or after cancel are dropped, so no crop
                    // starts.
                    if (isSaving || isCanceled) {
                        return
                    }
                    apply(photoSizeEntry, true)
                }
            }
        }
    }

    private fun apply(photoSizeEntry: PhotoSizeEntry, isUserAction: Boolean) {
        GLog.i(TAG, "apply: $photoSizeEntry")

        // Selection stays locked while the crop runs; the failure path unlocks it through
        // onApplyFinish.
        sizeUIController?.enableSelection(false)

        // 模板类型为-1时按自定义宽高裁剪
        val cropConfig: CropConfig =
            if (photoSizeEntry.templateType == -1) {
                // Type 0 maps to pixel sizing and any other value to millimetres. The size field
                // is multiplied by 1024 as a Long, e.g. 200 becomes 204800.
                val type =
                    if (photoSizeEntry.type == 0)
                        FreeCropType.FREE_SIZE_PX
                    else
                        FreeCropType.FREE_SIZE_MM
                CropConfig(photoSizeEntry.width, photoSizeEntry.height, type, photoSizeEntry.size * 1024L)
            } else {
                CropConfig(photoSizeEntry.templateType)
            }

        // Worked out before cropping so the success callback captures it: an ID template whose
        // current background gradient is not white asks for a white background.
        var needWhiteBG = false
        if (photoSizeEntry.isIDTemplate()) {
            val bg = getImagePack()?.photoBackgroundEntry?.gradientConfig
            if (bg != PhotoBackgroundEntry.COLOR_WHITE) {
                needWhiteBG = true
            }
        }

        (mEditorBase as EditorAiIDPhotoSizeState).aiIDPhotoManager.crop(cropConfig, object : IAiIDPhotoCropCallback {
            override fun onFailed(code: Int) {
                GLog.e(TAG, "onFailed: code = $code")
                // Both outcomes are handled by posting to uiHandler rather than inside the
                // callback.
                uiHandler.post {
                    applyFail(code, photoSizeEntry, isUserAction)
                    onApplyFinish()
                }
            }

            override fun onSuccess(cropRect: CropRect, status: Int) {
                GLog.d(TAG, "onSuccess: status = $status")
                uiHandler.post(AiIDPhotoSizeApplyTask(this@AiIDPhotoSizeSheet, photoSizeEntry, cropRect, needWhiteBG, isUserAction))
            }
        })
    }

    internal fun applyFail(code: Int, entry: PhotoSizeEntry, isUserAction: Boolean) {
        // For codes 12000, 12001 and 12002, a user action shows an error dialog and records the
        // apply with path "4", leaving the selection as it is. Without a user action, and for
        // every other code, the selection is reverted, and custom entries use their own revert.
        // Other codes also show a toast on a user action when a context exists.
        when (code) {
            12000, 12001, 12002 -> {
                if (isUserAction) {
                    sizeUIController?.showErrorDialog(entry.isDiy)
                    trackApply(entry, "4")
                } else if (entry.isDiy) {
                    sizeUIController?.revertDiySelection()
                } else {
                    sizeUIController?.revertSelection()
                }
            }

            else -> {
                if (entry.isDiy) {
                    sizeUIController?.revertDiySelection()
                } else {
                    sizeUIController?.revertSelection()
                }
                if (isUserAction && context != null) {
                    ToastUtil.showShortToast(R.string.picture3d_aiidphoto_toast_process_fail)
                }
            }
        }
    }

    internal fun buildBgConfig(needWhiteBG: Boolean): PhotoBackgroundEntry? {
        return if (needWhiteBG) {
            // Forces a white background; otherwise the image pack's current background is kept,
            // and that may be null.
            PhotoBackgroundEntry(R.color.picture3d_background_color_white)
        } else {
            getImagePack()?.photoBackgroundEntry
        }
    }

    internal fun onApplyFinish() {
        // Re-enables the selection that apply locked.
        sizeUIController?.enableSelection(true)
    }

    internal fun showBgChangeToast(textId: Int, needShow: Boolean) {
        // Nothing is shown when needShow is false; otherwise the toast is posted to uiHandler.
        if (needShow) {
            uiHandler.post { ToastUtil.showShortToast(textId) }
        }
    }

    override fun setCurrentSelected() {
        // The entry is taken from the controller only when none is set yet, so an existing value
        // is kept.
        if (currentSizeEntry == null) {
            currentSizeEntry = sizeUIController?.getCurrentSizeEntry()
        }
        uiHandler.post(CurrentSelectedRunnable(this, 22))
    }

    internal fun trackApply(entry: PhotoSizeEntry, path: String?) {
        if (entry.isDiy) {
            // Custom entries are reported as width, height and unit joined by commas, e.g. 35 and
            // 45 give "35,45," followed by the unit. Template entries are reported by the name
            // mapped from templateType.
            val sizeDiy = "${entry.width},${entry.height},${entry.unit}"
            PictureEditTrackHelper.trackAiIDPhotoSizePageDiyItemApply(sizeDiy, path)
        } else {
            PictureEditTrackHelper.trackAiIDPhotoSizePageItemApply(
                PictureEditTrackHelper.getSizeItemName(entry.templateType),
                path
            )
        }
    }

    companion object {
        private const val TAG = "AiIDPhotoSizeSheet"
    }
}
