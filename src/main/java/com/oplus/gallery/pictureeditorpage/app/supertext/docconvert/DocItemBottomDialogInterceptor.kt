/*
 * Shows a bottom list dialog whose items are the panel titles of every DocType, and it always
 * intercepts when the chain reaches it. One lazily created alert is reused; each show builds a new
 * ListDialog unless one is already showing. Item taps go to ActionDialogClickListener with this
 * interceptor, and cancel goes to the supertext cancel actions. The anchor view can be changed
 * while the list is open, and its setter passes it straight to the live dialog.
 */
package com.oplus.gallery.pictureeditorpage.app.supertext.docconvert

import android.content.Context
import android.view.View

import com.oplus.aiunit.vision.ActionDialogClickListener
import com.oplus.aiunit.vision.CancelTrackListener
import com.oplus.aiunit.vision.DialogActionListener
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.BaseAlertInterceptor
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlert
import com.oplus.gallery.foundation.ui.dialog.ListDialog
import com.support.appcompat.R

internal class DocItemBottomDialogInterceptor(private val context: Context) :
    BaseAlertInterceptor<DocType>() {
    /**
     * The titles are built in this order, so list item i corresponds to docTypes[i].
     */
    internal val docTypes: Array<DocType> = DocType.values()

    var anchorview: View? = null
        set(value) {
            field = value
            // Reading alertDialog here creates the lazy alert but no dialog, so a set before the
            // first show only stores the view.
            alertDialog.dialog?.update(field)
        }

    private val alertDialog: DocItemBottomAlert by lazy {
        DocItemBottomAlert(this)
    }

    override fun createAlert(): IAlert {
        return alertDialog
    }

    override fun shouldIntercept(deliverer: AlertChainDataDeliverer<DocType>?): Boolean {
        // The list is therefore always shown once earlier interceptors let the chain through.
        return true
    }

    fun isDialogShowing(): Boolean {
        return alertDialog.dialog?.isShowing ?: false
    }

    private class DocItemBottomAlert(private val interceptor: DocItemBottomDialogInterceptor) : IAlert {

        var dialog: ListDialog? = null

        override fun show() {
            // Stops a second list from stacking on top of a visible one.
            if (dialog?.isShowing == true) return
            val title = interceptor.docTypes.map {
                interceptor.context.getText(it.panelTitleId)
            }.toTypedArray()
            // Each show replaces the earlier dialog reference, so dismiss and update act on the
            // newest list.
            dialog = (ListDialog.Builder(interceptor.context, R.style.COUIAlertDialog_Bottom)
                .setItems(title, ActionDialogClickListener(interceptor, 24))
                .setNegativeButton(
                    com.oplus.gallery.basebiz.R.string.common_cancel,
                    DialogActionListener.SUPER_TEXT_CANCEL
                )
                .setAnchorView(interceptor.anchorview)
                .setOnCancelListener(CancelTrackListener.superTextCancel)
                .build() as ListDialog).show()
        }

        override fun dismiss() {
            dialog?.dismiss()
        }
    }
}
