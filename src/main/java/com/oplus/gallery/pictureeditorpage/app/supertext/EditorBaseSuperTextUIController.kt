/*
 * Shows the document-format dialog and connects the chosen format to the state's conversion, with
 * a loading dialog around it. The dialog is created on first use and then reused. Its start
 * listener is reassigned on every show, and the subclass supplies the anchor view.
 */
package com.oplus.gallery.pictureeditorpage.app.supertext

import android.view.View
import android.view.ViewGroup
import com.oplus.gallery.foundation.ui.dialog.LoadingHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.supertext.docconvert.DocItemDialog
import com.oplus.gallery.pictureeditorpage.app.supertext.docconvert.DocType
import com.oplus.gallery.pictureeditorpage.base.EditorNavigateUIController
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

abstract class EditorBaseSuperTextUIController(
    context: PictureContext, root: ViewGroup?, state: EditorBaseState?
) : EditorNavigateUIController(context, root, state) {
    /**
     * This stays null until the first showDocConvertDialog call, so isDocConvertDialogShowing
     * returns false until then.
     */
    private var docItemDialog: DocItemDialog? = null

    val context: PictureContext = context

    val root: ViewGroup? = root

    val state: EditorBaseState? = state

    fun isDocConvertDialogShowing(): Boolean {
        return docItemDialog?.isDialogShowing() ?: false
    }

    fun showDocConvertDialog() {
        // Showing a dialog on a finishing or destroyed activity is refused, and the method returns
        // after logging.
        if (context.getActivity().isFinishing || context.getActivity().isDestroyed) {
            GLog.e(TAG, "[showDocConvertDialog] fail, because activity is finishing or destroyed")
            return
        }
        if (docItemDialog == null) {
            docItemDialog = DocItemDialog(context.getActivity())
        }
        // Each choice creates a new LoadingHelper titled for that format. The state shows it when
        // conversion starts and hides it when conversion finishes, passing 0L both times. If the
        // editor state is not an EditorBaseSuperTextState, nothing is converted.
        docItemDialog?.onStartConvertListener = { type: DocType ->
            val loadingHelper =
                LoadingHelper(mContext, type.loadingTitleId)
            (mEditorState as? EditorBaseSuperTextState)?.convertDocument(
                type,
                { loadingHelper.showDialog(0L) },
                { loadingHelper.hideDialog(0L) })

        }
        docItemDialog?.show(getDocConvertAnchorView())
    }

    /**
     * The state calls this when conversion reports an error or produces no file. It is open, so
     * subclasses can replace the toast.
     */
    open fun toastConvertFail() {
        ToastUtil.showShortToast(R.string.picture3d_super_text_convert_doc_fail)
    }

    /**
     * This re-anchors an existing dialog to the current anchor view. It does nothing if the dialog
     * was never created.
     */
    fun updateConvertDialogPosition() {
        docItemDialog?.updateAnchorview(getDocConvertAnchorView())
    }

    abstract fun getDocConvertAnchorView(): View?

    companion object {
        private const val TAG = "EditorBaseSuperTextUIController"

        const val DIALOG_DOC_CONVERTING: Int = 0x1
    }
}
