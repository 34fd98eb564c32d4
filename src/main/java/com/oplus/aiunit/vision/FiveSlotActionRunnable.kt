/*
 * Carries five untyped slots and a kind. On run, it casts the slots to the types the chosen branch
 * needs, so the slot order each constructor writes must match that branch's casts. The branches
 * cover a cloud metadata sync call, finishing a HEIF transform save, relaunching an activity on
 * another display, stepping a download progress dialog, and four ways of finishing an editor save.
 * A slot of the wrong type fails with a ClassCastException only when run is called.
 */
package com.oplus.aiunit.vision

import android.app.ActivityOptions
import android.app.cooperationComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.Display
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncImpl
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncMgr
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.oplus.gallery.business_lib.menuoperation.item.HEIFImageTransformOperation
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.component.DownloadObserver
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage
import com.oplus.gallery.pictureeditorpage.app.preview.PreviewSheet
import com.oplus.gallery.pictureeditorpage.app.sticker.StickerSheet
import com.oplus.gallery.pictureeditorpage.app.supertext.adjust.EditorSuperTextAdjustState
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.EditorSaveListener
import com.oplus.gallery.pictureeditorpage.frame.Sheet

/**
 * Runs one of several posted actions, chosen by [kind].
 */
class FiveSlotActionRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val kind: Int,
) :
    Runnable {
    override fun run() {
        when (kind) {
            // Passes the slots back in the kind 0 constructor's parameter order: fourth holds the
            // data type and third the last string, undoing the swap that constructor makes.
            0 -> CloudMetaDataSyncMgr.q(
                first as String?,
                second as String?,
                fourth as CloudDataType?,
                third as String?,
                fifth as CloudMetaDataSyncImpl.ReportSyncEndCallBack?,
            )
            1 -> {
                val operation = second as HEIFImageTransformOperation
                val result = third as Uri
                val itemPath = fourth as Path
                val albumPath = fifth as Path
                val filePath = first as String
                // The progress dialog is dismissed before either branch, so it closes whether or
                // not the operation was canceled.
                operation.dismissTransformProgressDialog()
                if (!operation.canceled) {
                    operation.transformSaveFileComplete(result, itemPath, albumPath)
                } else {
                    // When canceled, the save job goes to the worker session instead, and nothing
                    // is submitted if that session is null.
                    val scheduledSession = operation.workerSession
                    if (scheduledSession != null) {
                        scheduledSession.submit(
                            HEIFImageTransformOperationSaveJobCallback(
                                operation,
                                filePath,
                                result,
                                albumPath,
                            ),
                        )
                    }
                }
            }
            2 -> {
                val view = first as View
                val sectionPage = second as ISectionPage<*, *>
                val intent = third as Intent
                val display = fourth as Display
                val activity = fifth as FragmentActivity
                // The relaunch on the new display, which the page's switchActivityDisplayIfNeeded
                // defers to the decor view's next animation frame (the same intent and activity).
                ActivityOptions.makeBasic().apply {
                    // launchDisplayId can be set only from API level S on; on older releases the
                    // options carry no target display.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        launchDisplayId = display.displayId
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                        pendingIntentLaunchFlags = 0
                        // Because apply is inline, this return leaves run itself. Without a
                        // component, no activity is started and the current one is not finished.
                        cooperationComponentName = intent.component ?: run {
                            GLog.e("SectionExt") { "[switchActivityDisplayIfNeeded] skip, cooperationComponentName not found" }
                            return
                        }
                    }
                }.let {
                    activity.startActivity(intent, it.toBundle())
                    // Zero animation resources suppress the transition, and finishing leaves only
                    // the relaunched instance.
                    activity.overridePendingTransition(0, 0)
                    activity.finish()
                }
            }
            3 -> {
                val isCanceled = first as () -> Boolean
                val observer = second as DownloadObserver
                val updateProgress = third as (Int) -> Unit
                val isInstalled = fourth as () -> Boolean
                val onInstalled = fifth as (() -> Unit)?
                if (!isCanceled()) {
                    // The counter is read before it is incremented. The first post reports 70,
                    // then 73, and so on up to 97 on the tenth, when the counter reaches 10 and
                    // reposting stops.
                    updateProgress(observer.updateProgressTimes++ * 3 + 70)
                    if (observer.updateProgressTimes < 10) {
                        observer.postToUpdateProgressDialog(isCanceled, updateProgress, isInstalled, onInstalled)
                    } else if (isInstalled() && onInstalled != null) {
                        onInstalled()
                    }
                }
            }
            4 -> {
                // A null listener makes this branch a no-op.
                val listener = first as EditorBaseState.OnSavedListener?
                val uri = second as Uri?
                val itemPath = third as Path?
                val albumPath = fourth as Path?
                val bitmap = fifth as Bitmap?
                listener?.onSaveFileComplete(uri, itemPath, albumPath, bitmap)
            }
            5 -> {
                val editablePage = first as EditablePhotoPage
                val uri = second as Uri
                val itemPath = third as Path?
                val albumPath = fourth as Path?
                val bitmap = fifth as Bitmap?
                if (editablePage.isFromExtLockCameraAndUnlockNow()) {
                    editablePage.saveFileComplete(uri, itemPath, albumPath, bitmap)
                    editablePage.startPhotoPage(1)
                } else {
                    editablePage.setResult(uri, itemPath, albumPath, bitmap)
                }
            }
            6 -> {
                val state = first as EditorSuperTextAdjustState
                val uri = second as Uri?
                val itemPath = third as Path?
                val albumPath = fourth as Path?
                val bitmap = fifth as Bitmap?
                if (state.mEditablePage != null && uri != null) {
                    state.mEditablePage.setResult(uri, itemPath, albumPath, bitmap)
                }
                state.onSaveFinished()
                state.mEditablePage?.editorStateManager?.finish(state)
            }
            else -> {
                val saveListener = first as EditorSaveListener
                val uri = second as Uri
                val itemPath = third as Path?
                val albumPath = fourth as Path?
                val bitmap = fifth as Bitmap?
                GLog.d("EditorBaseState", "[savePicture] onSaveFileComplete result: " + uri.toString())
                // The dismiss listener is registered right after hideDialog is requested and
                // before any of the page work below.
                saveListener.state.loadingHelper.hideDialog(500L)
                saveListener.state.loadingHelper.setOnDialogDismissListener(CallbackRouter(saveListener, 5))
                val editablePage = saveListener.state.mEditablePage
                if (editablePage != null) {
                    editablePage.saveFileComplete(uri, itemPath, albumPath, bitmap)
                    // Pages opened from outside, or for which isFromExtLockCameraAndUnlockNow
                    // holds, skip the exit sequence and just open the photo page with 1.
                    if (!saveListener.state.mEditablePage.isFromExternal() &&
                        !saveListener.state.mEditablePage.isFromExtLockCameraAndUnlockNow()
                    ) {
                        val state = saveListener.state
                        if (state.mEnterAnimationEnable) {
                            val mSheet: Sheet? = state.mSheet
                            // The adapter is reset to its initial state only when the enter
                            // animation is on and the current sheet is a modified sticker or
                            // preview sheet.
                            if (mSheet != null && mSheet.hasModified()) {
                                val mSheet1 = state.mSheet
                                if (mSheet1 is StickerSheet || mSheet1 is PreviewSheet) {
                                    mSheet1.mAdapter.resetInitState()
                                }
                            }
                        }
                        state.mEditablePage.startPhotoPage(0)
                        state.setToolBarClickable(false)
                        state.setBottomActionBarClickable(false)
                        // editOutFinish runs only when the enter animation is on and the picture
                        // context's top state is an EditablePhotoPage, and it always comes before
                        // finish.
                        if (state.mEnterAnimationEnable && state.mPictureContext != null &&
                            state.mPictureContext.getStateManager().topState is EditablePhotoPage
                        ) {
                            state.mEditablePage.editorStateManager.editOutFinish(state)
                        }
                        state.mEditablePage.editorStateManager.finish(state)
                    } else {
                        saveListener.state.mEditablePage.startPhotoPage(1)
                    }
                }
            }
        }
    }

    /**
     * Builds kind 1. It places filePath in the first slot and shifts the operation, uri and both
     * paths one slot right, matching the casts in the kind 1 branch.
     */
    constructor(
        operation: HEIFImageTransformOperation?,
        result: Uri?,
        itemPath: Path?,
        albumPath: Path?,
        filePath: String?,
    ) : this(filePath, operation, result, itemPath, albumPath, 1)

    /**
     * Builds kind 0. It stores dataType in the fourth slot and third in the third, and run swaps
     * them back when it calls q.
     */
    constructor(
        first: String?,
        second: String?,
        dataType: CloudDataType?,
        third: String?,
        callback: CloudMetaDataSyncImpl.ReportSyncEndCallBack?,
    ) : this(first, second, third, dataType, callback, 0)
}
