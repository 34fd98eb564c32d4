/*
 * Builds the document conversion dialog chain and runs it against one shared data deliverer. show
 * stores the anchor view for the list interceptor and then starts the chain. When the chain
 * finishes with type 200 and the deliverer holds a DocType, onStartConvertListener receives that
 * DocType.
 */
package com.oplus.gallery.pictureeditorpage.app.supertext.docconvert

import android.content.Context
import android.view.View

import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainManager
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertChainFinishCallback

internal class DocItemDialog(context: Context) {
    /**
     * The data starts as null, so nothing is converted unless a DocType has been filled in by the
     * time the chain finishes.
     */
    private val dataDeliverer = AlertChainDataDeliverer<DocType>(null)

    private var bottomInterceptor: DocItemBottomDialogInterceptor? = null

    var onStartConvertListener: ((DocType) -> Unit)? = null

    /**
     * The mobile-data interceptor comes after the list; its shouldIntercept stays false while the
     * deliverer holds no DocType.
     */
    private val chainManager = AlertChainManager.create<DocType>().apply {
        this.addInterceptor(ConvertPrivacyDialogInterceptor(context))
        this.addInterceptor(NetworkPermissionAlertInterceptor(context))
        this.addInterceptor(NoNetworkAlertInterceptor(context))
        bottomInterceptor = DocItemBottomDialogInterceptor(context)
        this.addInterceptor(bottomInterceptor!!)
        this.addInterceptor(MobileDataConsumeDialogInterceptor(context))
        setFinishCallback(object : IAlertChainFinishCallback {
            override fun finish(type: Int) {
                if (type == 200) {
                    val docType = dataDeliverer.data
                    if (docType != null) {
                        onStartConvertListener?.invoke(docType)
                    }
                }
            }
        })
    }

    fun show(anchorView: View?) {
        // The anchor is set before proceed, so the list dialog is built anchored to this view.
        bottomInterceptor?.anchorview = anchorView
        chainManager.proceed(dataDeliverer)
    }

    fun updateAnchorview(anchorView: View?) {
        bottomInterceptor?.anchorview = anchorView
    }

    /**
     * Only the list dialog is reported; the privacy, network and mobile-data prompts are not
     * counted.
     */
    fun isDialogShowing() = bottomInterceptor?.isDialogShowing() ?: false
}
