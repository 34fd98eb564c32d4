/*
 * Applies background changes in the ID-photo editor by running a crop before each chosen
 * background is applied. The listener set up in initialize passes a list selection to apply only
 * while the sheet is neither saving nor canceled. apply disables Done, builds a CropConfig from
 * currentSizeEntry and asks the state's aiIDPhotoManager to crop. Both crop results are posted to
 * uiHandler. On success the background task runs; on failure the selection is reverted and a toast
 * may appear. Both paths end in onApplyFinish, which re-enables Done. initialize must run first,
 * because it sets backgroundUIController and its listener.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.background

import com.oplus.aiunit.vision.ThreeArgDispatchRunnable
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
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

class AiIDPhotoBackgroundSheet : AbsAiIDPhotoPresentationSheet() {

    override fun getSheetTag(): String = TAG

    internal var backgroundUIController: EditorAiIDPhotoBackgroundUIController? = null

    override fun initialize(
        context: PictureContext?,
        editorView: PhotoEditorView?,
        state: EditorBaseState?,
        dataAdapter: EditorPhotoDataAdapter?
    ) {
        super.initialize(context, editorView, state, dataAdapter)
        // Expects the state's controller to be the background controller built by
        // EditorAiIDPhotoBackgroundState.createUIController. The listener set below is the only
        // path shown from a list selection to apply.
        backgroundUIController = state?.uiController as EditorAiIDPhotoBackgroundUIController
        backgroundUIController?.onBackgroundChangeListener =
            object : EditorAiIDPhotoBackgroundUIController.OnBackgroundChangeListener {
                override fun onBackgroundChange(entry: PhotoBackgroundEntry?) {
                    // A null entry, or a sheet that is saving or canceled, drops the change, so no
                    // crop starts and Done keeps its current state.
                    if (isSaving || isCanceled || entry == null) {
                        return
                    }

                    apply(entry, true)
                }
            }
    }

    private fun apply(backgroundEntry: PhotoBackgroundEntry, showFailToast: Boolean) {
        GLog.i(TAG, "apply: $backgroundEntry")
        // Turns off the Done button until the crop finishes. onApplyFinish turns it back on
        // after the crop succeeds or fails.
        backgroundUIController?.enableSelection(false)

        // A null currentSizeEntry falls back to CropConfig.CFG_DEFAULT. A templateType of -1
        // builds a free-size config from width, height and size. Any other templateType builds a
        // config from the template type alone.
        val cropConfig = currentSizeEntry?.let {
            if (it.templateType == -1) {
                // type 0 picks FREE_SIZE_PX, and any other type, for example 1, picks
                // FREE_SIZE_MM.
                val templateType = if (it.type == 0) {
                    FreeCropType.FREE_SIZE_PX
                } else {
                    FreeCropType.FREE_SIZE_MM
                }
                // size is multiplied by 1024 as a Long, so a size of 50 is passed as 51200.
                CropConfig(it.width, it.height, templateType, it.size * 1024L)
            } else {
                CropConfig(it.templateType)
            }
        } ?: CropConfig.CFG_DEFAULT

        // Assumes mEditorBase is an EditorAiIDPhotoBackgroundState, which owns the
        // aiIDPhotoManager used for cropping.
        val backgroundState = mEditorBase as EditorAiIDPhotoBackgroundState
        backgroundState.aiIDPhotoManager.crop(cropConfig, object : IAiIDPhotoCropCallback {
            override fun onSuccess(cropRect: CropRect, retState: Int) {
                // Posting to uiHandler runs the background task and the Done update on that
                // handler, whatever thread delivers the callback.
                uiHandler.post { onCropSuccess(backgroundEntry, cropRect) }
            }

            override fun onFailed(code: Int) {
                GLog.w(TAG, "onFailed: code = $code")
                uiHandler.post {
                    // Reverts first and then re-enables Done, so the list already shows the
                    // earlier entry when the user can confirm again.
                    applyFail(showFailToast)
                    onApplyFinish()
                }
            }
        })
    }

    /**
     * Restores the previous selection and optionally tells the user that processing failed.
     */
    internal fun applyFail(showFailToast: Boolean) {
        backgroundUIController?.revertSelection()
        if (showFailToast && context != null) {
            ToastUtil.showShortToast(R.string.picture3d_aiidphoto_toast_process_fail)
        }
    }

    internal fun onApplyFinish() {
        backgroundUIController?.enableSelection(true)
    }

    /**
     * Checks saving and canceled again because either may have changed while the crop ran. Done is
     * re-enabled whether or not the task runs.
     */
    private fun onCropSuccess(backgroundEntry: PhotoBackgroundEntry, cropRect: CropRect) {
        if (!isSaving && !isCanceled) {
            // Any task id past 28 is the background apply of ThreeArgDispatchRunnable.
            ThreeArgDispatchRunnable(
                this,
                backgroundEntry,
                cropRect,
                29
            ).run()
        }
        onApplyFinish()
    }

    /**
     * Keeps currentBgEntry if it is already set, otherwise takes the controller's current entry.
     * The posted block runs after this call returns; it selects the matching entry by resource id
     * and re-enables Done.
     */
    override fun setCurrentSelected() {
        if (currentBgEntry == null) {
            currentBgEntry = backgroundUIController?.currentBackgroundEntry
        }

        uiHandler.post {
            backgroundUIController?.let { uiController ->
                uiController.setSelected(currentBgEntry as PhotoBackgroundEntry?)
                uiController.enableSelection(true)
            }
        }
    }

    companion object {
        private const val TAG = "AiIDPhotoBackgroundSheet"
    }
}
