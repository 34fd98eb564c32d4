/*
 * Opens the picture-selection panel dialog from the sticker editor and sends its result back to
 * the section. It builds the selection arguments, tags them with a request key, starts the dialog
 * through the router, and then registers StickerSelectionResultListener on the same key.
 */
package com.oplus.aiunit.vision

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener

import com.oplus.gallery.business_lib.selectionpage.SelectInputData
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerSection
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog

class StickerSelectionDialogLambda(
        private val section: StickerSection
) {
    fun invoke() {
        // The section host must be an EditingFragment or the cast throws; a fragment with no
        // activity gives a null manager.
        var fragmentManager = (section.sectionBus.hostInstance as EditingFragment).getActivity()
            ?.getSupportFragmentManager()
        val args = SelectInputData(0, false, false, 0, 0, 0, 0, 0, 0L,
            0L, 0L, null, 0, null, "/Local/AllPicture", bundleOf(), "/Local/AllPicture",
            bundleOf(), "from_picture_editor", null, false).createBundle()
        // This key must match the one given to setFragmentResultListener below, or the result
        // never reaches the listener.
        args.putString("request_key", "saveAsStickerOperation.requestKey")
        val panelDialog = Starter.DialogFragmentStarter<PanelDialog>(fragmentManager, args,
            PostCard("router://main/selection_panel_dialog")).start() as PanelDialog?
        panelDialog?.let {
            // When the starter returns null, no listener is registered and the selection is
            // dropped.
            it.setFragmentResultListener("saveAsStickerOperation.requestKey",
                StickerSelectionResultListener(section))
        }
    }
}
