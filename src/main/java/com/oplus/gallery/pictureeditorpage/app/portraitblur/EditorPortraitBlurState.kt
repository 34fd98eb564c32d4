/*
 * Editor state for portrait blur that links a `PortraitBlurSheet` to an
 * `EditorPortraitBlurUIController` and handles back, cancel and done. `create` casts the sheet and
 * registers a render listener. When an animation ends, the listener launches
 * `BlurSheetEnterEndCoroutine` on the CPU dispatcher and unregisters itself. `clickDone` is
 * refused while the controller is busy or exited, or while the same source path is being saved.
 * Otherwise it disables the bars and starts `blurSheet.onSave`, whose callbacks post runnables to
 * the root view. Both cancel and done record a tracking map, and `blurSheet` must be assigned by
 * `create` before either is used.
 */
package com.oplus.gallery.pictureeditorpage.app.portraitblur

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.oplus.aiunit.vision.FiveSlotActionRunnable
import com.oplus.aiunit.vision.FocusScrollDelegateRunnable
import com.oplus.aiunit.vision.PageActionRunnable
import com.oplus.aiunit.vision.BlurSheetEnterEndCoroutine
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.base.EditorNavigateState
import com.oplus.gallery.pictureeditorpage.base.EditorNavigateUIController
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.Sheet
import com.oplus.gallery.standard_lib.app.CPU
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.HashMap
import java.util.concurrent.atomic.AtomicReference

class EditorPortraitBlurState(
    pictureContext: PictureContext?,
    rootView: ViewGroup?,
    photoEditorView: PhotoEditorView?
) : EditorNavigateState(TYPE_PORTRAIT_BLUR, pictureContext, rootView, photoEditorView) {
    companion object {
        private const val TAG = "EditorPortraitBlurState"
        const val TYPE_PORTRAIT_BLUR = "PortraitBlur"

        /**
         * Shared by every instance because it lives in the companion object. It holds the source
         * path currently being saved and is cleared in `onSaved`.
         */
        private val savingPath = AtomicReference("")
    }

    /**
     * Reading it before `create` has run throws `UninitializedPropertyAccessException`.
     */
    lateinit var blurSheet: PortraitBlurSheet

    /**
     * Only the end event does anything.
     */
    private val mRenderListener = object : PhotoEditorView.OnAnimationRenderListener {
        override fun onAnimationStart(id: Int) {
        }

        override fun onAnimationUpdate(id: Int) {
        }

        override fun onAnimationEnd(id: Int) {
            onAnimationFinished()
        }
    }

    /**
     * Because the listener is removed after the first end event, the launch happens once for each
     * registration.
     */
    private fun onAnimationFinished() {
        mPictureContext.getActivity().lifecycleScope.launch(Dispatchers.CPU, block = BlurSheetEnterEndCoroutine(this))
        editorView.removeAnimationRenderListener(mRenderListener)
    }

    /**
     * If no animation end ever arrived, the listener would still be registered, so it is removed
     * here as well.
     */
    override fun destroy() {
        super.destroy()
        mPhotoEditorView.removeAnimationRenderListener(mRenderListener)
    }

    override fun isTouchable() = false

    override fun isScrollable() = false

    override fun isNeedExitAnim() = true

    // Portrait blur has no sub states to switch between.
    override fun switchState(fromState: Int, toState: Int) {
    }

    private fun isUiControllerExited(): Boolean {
        return (uiController as? EditorPortraitBlurUIController)?.isExited ?: false
    }

    /**
     * Back goes through the same path as cancel and is always reported as handled.
     */
    override fun onBackPressed(): Boolean {
        clickCancel(null)
        return true
    }

    /**
     * After the controller has exited, no tracking is recorded and `exit` is not called again.
     */
    override fun clickCancel(v: View?) {
        if (isUiControllerExited()) {
            GLog.w(TAG, "clickCancel: now isExited, do not response cancel done!")
            return
        }
        //save track
        trackSaveAction(false)

        (uiController as? EditorPortraitBlurUIController)?.startExitAnim()
        exit()
    }

    override fun clickDone() {
        // Both guards return before `savingPath` is claimed, so nothing has to be undone.
        if (mUIController.isBusying || isUiControllerExited()) {
            GLog.w(TAG, "clickDone: uiController is busying now, do not response click done!")
            return
        }
        // Example: an instance is still saving a path and another receives done for that same
        // path. The second instance returns here until `onSaved` clears it.
        if (savingPath.get() == blurSheet.dataSourcePath) {
            GLog.w(TAG, "clickDone: operating same path on other thread currently!")
            return
        }
        // The path is claimed before the bars are disabled and the save starts.
        savingPath.set(blurSheet.dataSourcePath)
        setToolBarClickable(false)
        setBottomActionBarClickable(false)
        blurSheet.onSave(object : EditorBaseState.OnSavedListener {
            override fun onPrepared() {
                GLog.d(TAG, "onPrepared: ")
                mUIController?.showDialog(1)
            }

            override fun onSaveFileComplete(
                uri: Uri?, path: Path?, originPath: Path?, thumbnail: Bitmap?
            ) {
                GLog.d(TAG, "onSaveFileComplete")
                // Both the editable page and the uri are required; if either is null, nothing is
                // posted.
                val editablePage = mEditablePage ?: return
                uri ?: return
                // Posting runs the action on the root view's message queue rather than inside this
                // callback.
                mRootView?.post(FiveSlotActionRunnable(editablePage, uri, path, originPath, thumbnail, 5))

            }

            override fun onSaved(isSucceed: Boolean) {
                GLog.d(TAG, "onSaved, isSucceed = $isSucceed")
                // The path is cleared whether or not the save succeeded, so a later save of the
                // same path can proceed.
                savingPath.set("")
                mRootView?.post(PageActionRunnable(this@EditorPortraitBlurState, 4))
            }

            override fun onSaveFileTip(reason: Int) {
                GLog.d(TAG, "onSaveFileTip, reason: $reason")
                // A reason of 0 posts nothing.
                if (reason != 0) {
                    mRootView?.post(
                        FocusScrollDelegateRunnable(
                            this@EditorPortraitBlurState, reason,
                            16
                        )
                    )
                }
            }
        })
        //save track
        trackSaveAction(true)
    }

    override fun create() {
        super.create()
        // The cast throws `ClassCastException` if `mSheet` is not a `PortraitBlurSheet`;
        // `createSheet` here returns one.
        blurSheet = mSheet as PortraitBlurSheet
        mPhotoEditorView.addAnimationRenderListener(mRenderListener)
    }

    override fun createNavigateUIController(): EditorNavigateUIController {
        // The lambdas read `blurSheet` only when they are called, so they depend on `create`
        // having assigned it.
        return EditorPortraitBlurUIController(mPictureContext, mRootView, this).apply {
            onSelectValueChanged = { aperture ->
                blurSheet.doEffect(aperture)
            }
            getApertureByIndex = { position ->
                blurSheet.getApertureByIndex(position)
            }
        }
    }

    override fun createSheet(): Sheet {
        return PortraitBlurSheet()
    }

    /**
     * Example for a rear-camera save: `oper_type`=save, `f_number` added only when `getFNum` is
     * non-null, and `front_or_rear`=rear. A cancel never includes `f_number`.
     */
    private fun trackSaveAction(isSave: Boolean) {
        val map: HashMap<String, String> = HashMap<String, String>()
        map["oper_type"] = if (isSave) "save" else "cancel"
        if (isSave) {
            blurSheet.getFNum()?.toString()?.let {
                map["f_number"] = it
            }
        }
        map["front_or_rear"] = if (blurSheet.isFront) "front" else "rear"
        PictureEditTrackHelper.trackPortraitBlurSaveAction(map)
    }
}
