/*
 * Builds a dialog with a single edit field on top of the anchor dialog base. The Builder forwards
 * the button setters to realBuilder and turns blur off in build(). The dialog then exposes its
 * positive button and its first edit field. Both are looked up through the live dialog, so each
 * returns null whenever realDialog or the view is absent.
 */
package com.oplus.gallery.foundation.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.widget.Button
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import com.garberex.appcompat.edittext.COUIEditText
import com.oplus.gallery.foundation.ui.R
import com.oplus.gallery.foundation.ui.dialog.base.BaseAnchorDialog

class EditDialog : BaseAnchorDialog<EditDialog> {
    private constructor(builder: Builder) : super(builder)

    class Builder @JvmOverloads constructor(
        context: Context, @StyleRes style: Int = R.style.SingleEdit
    ) : BaseAnchorDialog.Builder<EditDialog>(context, style) {

        override fun build(): EditDialog {
            // Blur is switched off at build time, after all setters have run.
            realBuilder.setBlurBackgroundDrawable(false)
            return EditDialog(this)
        }

        fun setPositiveButton(@StringRes textId: Int, listener: DialogInterface.OnClickListener?): Builder {
            realBuilder.setPositiveButton(textId, listener)
            return this
        }

        fun setPositiveButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): Builder {
            realBuilder.setPositiveButton(text, listener)
            return this
        }

        fun setNegativeButton(
            @StringRes textId: Int, listener: DialogInterface.OnClickListener? = null
        ): Builder {
            realBuilder.setNegativeButton(textId, listener)
            return this
        }

        fun setNegativeButton(
            text: CharSequence?, listener: DialogInterface.OnClickListener? = null
        ): Builder {
            realBuilder.setNegativeButton(text, listener)
            return this
        }

    }

    /**
     * Does nothing while positiveButton is null.
     */
    fun setPositiveButtonEnable(isEnable: Boolean) {
        positiveButton?.isEnabled = isEnable
    }

    /**
     * Fetched from realDialog on every read instead of being cached, so it always reflects the
     * current dialog.
     */
    val positiveButton: Button? get() = realDialog?.getButton(AlertDialog.BUTTON_POSITIVE)

    fun getRealDialog(): androidx.appcompat.app.AlertDialog? = realDialog
    /**
     * Looks up the view with id edit_text, and is null if the dialog has no such view.
     */
    fun findFirstEditText(): COUIEditText? = findViewById(R.id.edit_text)
}
