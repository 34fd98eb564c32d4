/*
 * Routed panel dialog that wraps a RecommendedManagerFragment as its content and passes its own
 * arguments on, so the fragment receives the recommendation text. Dismissing the dialog finishes
 * the activity that hosts it.
 */
package com.oplus.gallery.widgetpage.ui.picturemanager

import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import com.oplus.gallery.standard_lib.ui.panel.PanelFragment

@RouterNormal(path = "router://widget/mode_recommended_dialog")
class RecommendedManagerDialog : PanelDialog() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val panelBuilder = PanelFragment.Builder()
        val fragment: Fragment = RecommendedManagerFragment().apply {
            // Hands on the Bundle the activity built, including widget_recommended_text.
            arguments = this@RecommendedManagerDialog.arguments
        }
        setPanelFragment(panelBuilder.setContentFragment(fragment).create())
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Finishes the host activity so that it does not remain open after the panel closes.
        activity?.finish()
    }
}
