/*
 * Wraps a bottom-warning styled alert dialog. The nested Builder forwards each setter to the
 * realBuilder inherited from BaseBuilder and returns itself for chaining. build() turns blur off
 * before handing the builder to the dialog. The builder also records any custom view, so that
 * show() can give the custom panel the remaining layout weight, and getButton reaches buttons
 * through realDialog, which may be null.
 */
package com.oplus.gallery.foundation.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import androidx.annotation.ArrayRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import com.oplus.gallery.foundation.ui.dialog.base.BaseAlertDialog
import com.oplus.gallery.foundation.ui.dialog.base.BaseBuilder
import com.oplus.gallery.foundation.util.ext.setWeight
import com.support.appcompat.R

class ConfirmDialog private constructor(private val builder: Builder) : BaseAlertDialog<ConfirmDialog>(builder) {

    companion object

    class Builder(
        context: Context,
        @StyleRes style: Int,
        @StyleRes extraStyle: Int? = null
    ) : BaseBuilder<ConfirmDialog>(
        context, style, extraStyle
    ) {

        /**
         * Convenience constructor that defaults to the bottom-warning style with no extra style.
         */
        constructor(context: Context) : this(context, R.style.COUIAlertDialog_BottomWarning)

        /**
         * Blur is disabled on realBuilder immediately before construction, after every setter the
         * caller has chained.
         */
        override fun build(): ConfirmDialog = ConfirmDialog(this.apply {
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
            realBuilder.setNegativeButton(textId, listener)
            return this
        }

        fun setNegativeButton(
            text: CharSequence?, listener: DialogInterface.OnClickListener? = null
        ): Builder {
            realBuilder.setNegativeButton(text, listener)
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

        /**
         * The view is stored in customView as well as passed on, because show() checks it later to
         * decide whether to re-weight the custom panel.
         */
        fun setView(view: View?): Builder {
            this.customView = view
            realBuilder.setView(view)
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

        fun setItems(
            @ArrayRes itemsId: Int, listener: DialogInterface.OnClickListener?
        ): Builder {
            realBuilder.setItems(itemsId, listener)
            return this
        }

        /***********************************重写方法*****无法直接使用父类*******************************************/
        override fun setOnKeyListener(onKeyListener: DialogInterface.OnKeyListener?): Builder {
            // Returns this Builder rather than the base type, so chained calls can still reach the
            // setters declared in this class.
            realBuilder.setOnKeyListener(onKeyListener)
            return this
        }

        fun setButtonLayoutDynamicLayout(buttonLayoutDynamicLayout: Boolean): Builder {
            realBuilder.setButtonLayoutDynamicLayout(buttonLayoutDynamicLayout)
            return this
        }

        fun setHasMessageMerge(hasMessageMerge: Boolean): Builder {
            realBuilder.setHasMessageMerge(hasMessageMerge)
            return this
        }

        /**
         * Set only by setView. A non-null value tells show() that a custom view is present.
         */
        internal var customView: View? = null
    }

    /**
     * After the base show() returns, the custom panel gets layout weight 1 only when a custom view
     * was set. If the panel cannot be found, the safe call skips the change.
     */
    override fun show(): ConfirmDialog = super.show().also {
        if (builder.customView != null) {
            findViewById<View>(androidx.preference.R.id.customPanel)?.setWeight(1f)
        }
    }

    /**
     * Returns null whenever realDialog is null.
     */
    fun getButton(whichButton: Int): Button? = realDialog?.getButton(whichButton)
}
