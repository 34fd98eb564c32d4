/*
 * Opens the selection panel dialog from the sticker editor and routes the user's choice back to
 * the controller. The dialog arguments come from SelectInputData plus a request key, and the
 * dialog is started through the router with a PostCard. A result listener is then registered under
 * that same key string, and its callback passes the result bundle to the controller's
 * onSelectionFinished.
 */
package com.oplus.aiunit.vision

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.oplus.gallery.business_lib.selectionpage.SelectInputData
import com.oplus.gallery.pictureeditorpage.PhotoEditorActivity
import com.oplus.gallery.pictureeditorpage.app.sticker.EditorStickerUIController
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog

class ShowStickerSelectionDialogCoroutine(private val controller: EditorStickerUIController) {
    suspend fun invoke() {
        // The cast throws if the controller's context is not a PhotoEditorActivity.
        var fragmentManager: FragmentManager = (this.controller.mContext as PhotoEditorActivity).supportFragmentManager
        // The panel reads is_need_dismiss_anim from the model bundle.
        var bundle: Bundle = SelectInputData(
            modelBundle = bundleOf("is_need_dismiss_anim" to false),
            fromWhere = "from_picture_editor"
        ).createBundle()
        // The same string is used as the listener key below.
        bundle.putString("request_key", "saveAsStickerOperation.requestKey")
        val postCard: PostCard = PostCard("router://main/selection_panel_dialog")
        val dialogFragment: PanelDialog? = Starter.DialogFragmentStarter<PanelDialog>(
            fragmentManager,
            bundle,
            postCard
        ).start()
        // If the starter returns null, no listener is registered and any selection result is not
        // handled here.
        if (dialogFragment != null) {
            val requestKey: String = "saveAsStickerOperation.requestKey"
            dialogFragment.setFragmentResultListenerSafety(requestKey) { resultKey, result ->
                handleSelectionResult(this.controller, resultKey, result)
            }
        }
    }

    companion object {
        /**
         * The request key is not used, so every result bundle delivered here goes to the
         * controller.
         */
        fun handleSelectionResult(controller: EditorStickerUIController, requestKey: String, result: Bundle) {
            controller.onSelectionFinished(result)
        }
    }
}
