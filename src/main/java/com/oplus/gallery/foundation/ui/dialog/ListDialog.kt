/*
 * Provides a bottom list dialog whose negative button is decided only at show time. The Builder
 * forwards most setters straight to realBuilder but keeps the negative button text and listener
 * for itself. When the anchor base calls onBeforeShow with the content view,
 * setFinalNegativeButton decides whether to apply them. Once the dialog is live, setButton lets
 * callers change any of its buttons.
 */
package com.oplus.gallery.foundation.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.annotation.ArrayRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import com.oplus.gallery.foundation.ui.dialog.base.BaseAnchorDialog
import com.support.appcompat.R

class ListDialog private constructor(
    private val builder: Builder
) : BaseAnchorDialog<ListDialog>(builder) {

    class Builder @JvmOverloads constructor(
        context: Context, @StyleRes style: Int = R.style.COUIAlertDialog_Bottom
    ) : BaseAnchorDialog.Builder<ListDialog>(context, style) {
        /**
         * Held back instead of being passed to realBuilder, so that setFinalNegativeButton can
         * choose later whether to apply them.
         */
        private var negativeButtonText: CharSequence? = null
        private var negativeButtonListener: DialogInterface.OnClickListener? = null
        /**
         * Defaults to true. While it is true, the deferred negative button may be dropped,
         * depending on the content view and on what realBuilder returns.
         */
        private var hideNegativeInMiddleAndLargeScreen = true

        /**
         * Blur is disabled just before the dialog is constructed.
         */
        override fun build(): ListDialog = ListDialog(this.apply {
            realBuilder.setBlurBackgroundDrawable(false)
        })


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
            // The resource is resolved to text at once, so both overloads store the negative
            // button in the same form.
            this.negativeButtonText = context.getText(textId)
            this.negativeButtonListener = listener
            return this
        }

        fun setNegativeButton(
            text: CharSequence?, listener: DialogInterface.OnClickListener? = null
        ): Builder {
            this.negativeButtonText = text
            this.negativeButtonListener = listener
            return this
        }

        fun setNeutralButton(
            @StringRes textId: Int, listener: DialogInterface.OnClickListener?
        ): Builder {
            realBuilder.setNeutralButton(textId, listener)
            return this
        }

        fun setNeutralButton(
            text: CharSequence?, listener: DialogInterface.OnClickListener?
        ): Builder {
            realBuilder.setNeutralButton(text, listener)
            return this
        }

        fun setMessage(@StringRes id: Int): Builder {
            realBuilder.setMessage(id)
            return this
        }

        fun setMessage(sequence: CharSequence?): Builder {
            realBuilder.setMessage(sequence)
            return this
        }

        fun setHideNegativeInMiddleAndLargeScreen(hide: Boolean): Builder = apply {
            hideNegativeInMiddleAndLargeScreen = hide
        }

        fun setItems(
            @ArrayRes itemsId: Int, listener: DialogInterface.OnClickListener?
        ): Builder = apply {
            realBuilder.setItems(itemsId, listener)
        }

        fun setItems(
            itemsArray: Array<out CharSequence?>?, listener: DialogInterface.OnClickListener?
        ): Builder = apply {
            realBuilder.setItems(itemsArray, listener)
        }

        /**
         * With hiding turned off, the stored button is always applied. With hiding on and a
         * content view present, realBuilder is first asked to clear the negative button, and the
         * stored button is applied only if that call returns null. With hiding on and no content
         * view, the stored button is applied as it is.
         */
        internal fun setFinalNegativeButton(contentView: View?) {
            if (!hideNegativeInMiddleAndLargeScreen) {
                realBuilder.setNegativeButton(negativeButtonText, negativeButtonListener)
                return
            }
            if (contentView != null) {
                if (realBuilder.setNegativeButton(null, null) == null) {
                    realBuilder.setNegativeButton(negativeButtonText, negativeButtonListener)
                }
            } else {
                realBuilder.setNegativeButton(negativeButtonText, negativeButtonListener)
            }
        }
    }

    /**
     * Passes the content view supplied by the base class to the builder, so the negative button is
     * settled before the dialog appears.
     */
    override fun onBeforeShow(contentView: View?) = builder.setFinalNegativeButton(contentView)

    /**
     * Set the text and click listener of a button of the dialog.
     * @param whichButton   Which button to set, can be one of {@link AlertDialog#BUTTON_POSITIVE},
     * {@link AlertDialog#BUTTON_NEGATIVE}, or {@link AlertDialog#BUTTON_NEUTRAL}
     * @param text          Text of the button
     * @param listener            The {@link DialogInterface.OnClickListener} to use.
     */
    fun setButton(whichButton: Int, text: CharSequence?, listener: DialogInterface.OnClickListener?) {
        // No-op when realDialog is null.
        realDialog?.setButton(whichButton, text, listener)
    }

}
