/*
 * Builds an alert dialog around one custom guide view that holds an image, a title and a message.
 * The view is inflated once at construction. The setters fill its parts and return the builder for
 * chaining, and show attaches the view and displays the dialog.
 */
package com.oplus.gallery.business_lib.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.dialog.widget.COUIDialogTitle
import com.garberex.appcompat.textview.COUITextView
import com.support.appcompat.R

@SuppressLint(
    "MyPrivateVariableNotUsed"
)
class GuideDialogBuilder
@JvmOverloads
constructor(context: Context, style: Int = R.style.COUIAlertDialog_Custom) : COUIAlertDialogBuilder(
    context,
    style
) {
    private var titleView: COUIDialogTitle? = null
    private var messageView: COUITextView? = null
    private var guideImage: AppCompatImageView? = null
    private var contentView: View? = null
    private var alertDialog: AlertDialog? = null

    init {
        val inflater = LayoutInflater.from(this.context)
        // The view is inflated without a parent, so it gets its layout params from the dialog when
        // setView attaches it in show.
        val view = inflater.inflate(com.oplus.gallery.business_lib.R.layout.dialog_guide_view, null)
        guideImage = view.findViewById(com.oplus.gallery.business_lib.R.id.guideImage)
        titleView = view.findViewById(com.oplus.gallery.business_lib.R.id.customTitle)
        messageView = view.findViewById(com.oplus.gallery.business_lib.R.id.customMessage)
        contentView = view
    }

    fun setCustomImage(imageResId: Int): GuideDialogBuilder {
        // Like the other setters, this does nothing when its view is missing from the inflated
        // layout.
        guideImage?.apply {
            setImageDrawable(
                ResourcesCompat.getDrawable(this@GuideDialogBuilder.context.resources, imageResId, null)
            )
        }
        return this
    }

    fun setCustomTitle(title: CharSequence): GuideDialogBuilder {
        titleView?.apply {
            text = title
        }
        return this
    }

    fun setCustomTitle(titleResId: Int): GuideDialogBuilder {
        titleView?.apply {
            setText(titleResId)
        }
        return this
    }

    fun setCustomMessage(messageResId: Int): GuideDialogBuilder {
        messageView?.apply { setText(messageResId) }
        return this
    }

    override fun show(): AlertDialog? {
        val context = this.context
        if (context is Activity) {
            // An activity that is finishing or destroyed gets no dialog, and the caller receives
            // null instead.
            if (context.isFinishing || context.isDestroyed) {
                return null
            }
        }

        // setView runs here rather than in init, so the view is attached with whatever content the
        // setters filled in.
        setView(contentView)
        setBlurBackgroundDrawable(false)
        // The shown dialog is kept in alertDialog and set to ignore taps outside it.
        alertDialog = super.show()
        alertDialog?.setCanceledOnTouchOutside(false)
        return alertDialog
    }
}
