// Stand-in for the outside UI library's PIN layout: holds a COUILockScreenPwdInputView; a tap (a)
// focuses the field, and a text change (b) checks whether the PIN is complete.
package com.garberex.appcompat.input

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

open class COUILockScreenPwdInputLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    val inputView = COUILockScreenPwdInputView(context)
    var pinLength = 4
    var onInputComplete: ((String) -> Unit)? = null

    init {
        addView(inputView)
    }

    companion object {
        @JvmStatic
        fun a(layout: COUILockScreenPwdInputLayout, view: View?) = COUILockScreenPwdInputView.a(layout.inputView)

        @JvmStatic
        fun b(layout: COUILockScreenPwdInputLayout, editable: Editable?) {
            val text = editable?.toString() ?: return
            if (text.length >= layout.pinLength) layout.onInputComplete?.invoke(text.take(layout.pinLength))
        }
    }
}
