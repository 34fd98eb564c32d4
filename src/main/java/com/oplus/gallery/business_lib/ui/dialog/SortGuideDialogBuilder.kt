/*
 * Builds an alert dialog for choosing descending or ascending photo order. Two SortGuideView
 * children sit in a CheckGroup, and selecting one updates sortOrder. The confirm button reports
 * that value to the caller. Title and message are written into custom views inside the inflated
 * layout. show refuses to open over an activity that is finishing or destroyed.
 */
package com.oplus.gallery.business_lib.ui.dialog

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.dialog.widget.COUIDialogTitle
import com.garberex.appcompat.textview.COUITextView
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.widget.CheckGroup
import com.oplus.gallery.basebiz.widget.SortGuideView
import com.oplus.gallery.business_lib.model.data.config.PhotoOrder

/**
 * Sort guide dialog builder.
 */
class SortGuideDialogBuilder @JvmOverloads constructor(
    context: Context, themeResId: Int = com.support.appcompat.R.style.COUIAlertDialog_Custom,
) : COUIAlertDialogBuilder(context, themeResId) {

    private var dialog: AlertDialog? = null
    /**
     * Null when the context is not an Activity; the lifecycle check in show is then skipped.
     */
    private val hostActivity = context as? Activity
    /**
     * Starts as DESC, so the descending view is preselected.
     */
    internal var sortOrder = PhotoOrder.DESC
    private var titleView: COUIDialogTitle? = null
    private var messageView: COUITextView? = null
    private val contentView: View
    init {
        contentView = LayoutInflater.from(this.context).inflate(R.layout.base_dialog_sort_guide, null)
        titleView = contentView.requireViewById(R.id.customTitle)
        messageView = contentView.requireViewById(R.id.customMessage)
        // View order must match sortOrders: index 0 is DESC and index 1 is ASC, because onSelected
        // maps the index straight into that array.
        val mArray = arrayOf<SortGuideView>(
            contentView.requireViewById(R.id.child_view_sort_guide_desc),
            contentView.requireViewById(R.id.child_view_sort_guide_asc)
        )
        val mListeners = object : CheckGroup.OnSelectChangedListener {
            override fun onSelected(index: Int, view: SortGuideView) {
                sortOrder = sortOrders[index]
            }
        }
        // sortOrders.indexOf(DESC) is 0, selecting the first view.
        CheckGroup(mArray, mListeners).setSelected(sortOrders.indexOf(sortOrder))
    }

    fun setConfirmListener(textId: Int, listener: OnClickListener): SortGuideDialogBuilder {
        // sortOrder is read when the button is clicked, so it reflects the user's latest choice.
        setPositiveButton(textId) { _, _ -> listener.onClick(sortOrder) }
        return this
    }

    fun interface OnClickListener {
        fun onClick(sortOrder: PhotoOrder)
    }

    /**
     * Returns null without showing when the host activity is finishing or destroyed. Otherwise it
     * attaches the custom view and blocks dismissal by touching outside.
     */
    override fun show(): AlertDialog? {
        hostActivity?.let {
            if (it.isFinishing || it.isDestroyed) {
                return null
            }
        }
        setView(contentView)
        setBlurBackgroundDrawable(false)
        dialog = super.show()
        dialog?.setCanceledOnTouchOutside(false)
        return dialog
    }

    /**
     * Writes into the custom title view instead of calling super, so the standard dialog title
     * stays unset.
     */
    override fun setTitle(titleId: Int): COUIAlertDialogBuilder {
        titleView?.setText(titleId)
        return this
    }

    override fun setMessage(messageId: Int): COUIAlertDialogBuilder {
        messageView?.setText(messageId)
        return this
    }

    companion object {
        /**
         * Index order here defines which SortGuideView maps to which order.
         */
        internal val sortOrders = arrayOf(PhotoOrder.DESC, PhotoOrder.ASC)
    }
}
