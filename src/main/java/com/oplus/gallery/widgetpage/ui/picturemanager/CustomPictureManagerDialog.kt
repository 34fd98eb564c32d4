/*
 * Routed panel dialog that hosts CustomPictureManagerFragment and gives it the dialog's own
 * arguments. Dismissing the panel finishes the hosting activity, so the mode selection flow ends
 * with the dialog.
 */
package com.oplus.gallery.widgetpage.ui.picturemanager

import android.content.DialogInterface
import android.os.Bundle
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import com.oplus.gallery.standard_lib.ui.panel.PanelFragment

/**
 * the custom panel dialog
 */
@RouterNormal(path = "router://widget/mode_selection_dialog")
class CustomPictureManagerDialog : PanelDialog() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPanelFragment(
            PanelFragment.Builder().setContentFragment(
                CustomPictureManagerFragment().apply {
                    // Hands the arguments on so the fragment receives the widget_code that the
                    // activity put in the bundle.
                    arguments = this@CustomPictureManagerDialog.arguments
                }
            ).create()
        )
    }

    /**
     * activity is null if the dialog is already detached, and in that case nothing is finished.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // activity finished here
        activity?.finish()
    }
}
