/*
 * Builds a security-style alert dialog. Each builder setter forwards to a
 * COUISecurityAlertDialogBuilder and returns the builder itself, so calls can be chained. The
 * checkbox, message, button strings, statement text and selection listener are all configured
 * through that builder before build creates the dialog.
 */
package com.oplus.gallery.foundation.ui.dialog

import android.content.Context
import androidx.annotation.StyleRes
import com.garberex.appcompat.dialog.COUISecurityAlertDialogBuilder
import com.oplus.gallery.foundation.ui.dialog.base.BaseAlertDialog
import com.oplus.gallery.foundation.ui.dialog.base.BaseBuilder

class SecurityDialog private constructor(builder: Builder) : BaseAlertDialog<SecurityDialog>(builder) {

    /**
     * The style defaults to the security alert dialog style unless another one is passed in.
     */
    class Builder(context: Context, @StyleRes styleRes: Int = com.support.appcompat.R.style.COUIAlertDialog_Security) :
        BaseBuilder<SecurityDialog>(context, styleRes) {
        fun setCheckBoxString(chkString: String) = apply { realBuilder.setCheckBoxString(chkString) }
        fun setCheckBoxString(checkBoxStringRes: Int) = apply { realBuilder.setCheckBoxString(checkBoxStringRes) }
        fun setChecked(checked: Boolean) = apply { realBuilder.setChecked(checked) }
        fun setHasCheckBox(hasCheckBox: Boolean) = apply { realBuilder.setHasCheckBox(hasCheckBox) }
        fun setMessage(message: CharSequence?) = apply { realBuilder.setMessage(message) }
        fun setMessage(messageRes: Int) = apply { realBuilder.setMessage(messageRes) }
        fun setNegativeString(negativeString: String?) = apply { realBuilder.setNegativeString(negativeString) }
        fun setNegativeString(negativeStringRes: Int) = apply { realBuilder.setNegativeString(negativeStringRes) }
        fun setOnSelectedListener(listener: COUISecurityAlertDialogBuilder.OnSelectedListener) = apply { realBuilder.setOnSelectedListener(listener) }
        fun setPositiveString(positiveString: String?) = apply { realBuilder.setPositiveString(positiveString) }
        fun setPositiveString(positiveStringRes: Int) = apply { realBuilder.setPositiveString(positiveStringRes) }
        fun setShowStatementText(showStatementText: Boolean) = apply { realBuilder.setShowStatementText(showStatementText) }
        /**
         * The override has the security builder type, so the forwarding setters can call its
         * methods. It is created from the same context and style given to the constructor.
         */
        override val realBuilder: COUISecurityAlertDialogBuilder = COUISecurityAlertDialogBuilder(context, styleRes)

        override fun build(): SecurityDialog {
            // Blur is turned off on the real builder right before the dialog is created from this
            // builder.
            realBuilder.setBlurBackgroundDrawable(false)
            return SecurityDialog(this)
        }
    }
}
