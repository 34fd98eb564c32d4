/*
 * Builds and shows a single-line text-entry dialog for custom info. The nested Builder collects
 * the settings and copies them into a new helper instance. show() then builds an EditDialog, finds
 * its input view, adds an emoji-blocking filter and a length filter, and attaches two text
 * watchers. One watcher reports error states to the InputListener and toggles the save button; the
 * other forwards trimmed text to the ConfirmListener. The emoji filter writes errorState before
 * each edit is applied and the first watcher reads it afterwards, so the two share that field.
 * dismiss() closes the dialog and clears both listeners, so nothing is called back after it.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermark.dialog

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.edittext.COUIInputView
import com.oplus.gallery.foundation.ui.dialog.EditDialog
import com.oplus.gallery.foundation.util.ext.isActivityInvalid
import com.oplus.gallery.foundation.util.text.TextUtil
import com.support.appcompat.R

/**
 * 自定义信息设置编辑框。
 */
class CustomInfoEditDialogHelper(context: Context) :
    COUIAlertDialogBuilder(context, R.style.COUIAlertDialog_Custom) {

    /**
     * Error codes handed to InputListener.onInputVerified: INPUT_DEFAULT for accepted input,
     * INPUT_CONTAINS_EMOJI when the emoji filter rejected an insertion.
     */
    companion object {
        const val INPUT_DEFAULT = 0
        const val INPUT_CONTAINS_EMOJI = 1
    }

    /**
     * Holds the dialog created by show(); its isShowing state stops show() from opening a second
     * dialog while one is visible.
     */
    private var dialog: EditDialog? = null
    /**
     * Stays null until show() has built the dialog and found the input view, so showError() does
     * nothing before that.
     */
    internal var inputView: COUIInputView? = null

    private var title = ""
    private var content: String = ""
    private var hintText: String = ""
    private var inputCountEnable = false
    /**
     * Feeds both the LengthFilter on the edit text and, when the counter is enabled, the input
     * view's displayed maximum.
     */
    private var maxCount = 0
    private var maxCountIgnoreLanguage = false
    private var enableError = false
    private var canceledOnTouchOutside = true
    private var cancelable = true
    /**
     * Read by the input filter on every edit, so a change made after show() applies to the next
     * typed or pasted text.
     */
    internal var supportEmoji = true

    internal var errorState = INPUT_DEFAULT

    internal var confirmListener: ConfirmListener? = null
    private var inputListener: InputListener? = null

    /**
     * Clearing the listeners here means later button presses or text changes on a lingering view
     * reach no callback.
     */
    fun dismiss() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        confirmListener = null
        inputListener = null
    }

    override fun show(): AlertDialog? {
        // Returns null instead of a dialog when the activity is unusable or a dialog is already
        // visible, so callers must handle null.
        if (context.isActivityInvalid()) {
            return null
        }
        if (dialog?.isShowing == true) {
            return null
        }
        val theme = if (inputCountEnable) {
            com.oplus.gallery.photoeditor.R.style.CustomEditDialogWithInputCount
        } else {
            com.oplus.gallery.photoeditor.R.style.CustomEditDialogWithoutInputCount
        }
        // Saving trims every character up to ' ' (spaces and control characters) from both ends
        // before onConfirmed. The negative button and a cancel by back press or outside touch both
        // lead to onCancelled.
        dialog = (EditDialog.Builder(getContext(), theme)
            .setPositiveButton(com.oplus.gallery.basebiz.R.string.common_save) { _, _ ->
                confirmListener?.onConfirmed(inputView?.editText?.text?.toString()?.trim { it <= ' ' })
            }
            .setNegativeButton(com.oplus.gallery.basebiz.R.string.common_cancel) { _, _ ->
                confirmListener?.onCancelled()
            }
            .setOnCancelListener { confirmListener?.onCancelled() }
            .setTitle(this.title)
            .setCancelable(this.cancelable)
            .setCanceledOnTouchOutside(this.canceledOnTouchOutside)
            .build() as EditDialog).show() as EditDialog?
        inputView = dialog?.findViewById(com.oplus.gallery.photoeditor.R.id.input_first) as COUIInputView?
        inputView?.let { view ->
            val editText = view.editText
            editText?.let {
                it.hint = hintText
                it.ellipsize = TextUtils.TruncateAt.END
                it.setText(content)
                it.setSingleLine()
                // The text is set before any filter or watcher is attached, so prefilled content
                // is neither filtered nor reported. Selecting it all lets the first keystroke
                // replace it.
                it.selectAll()
                // 不支持表情时拦截表情输入，并记录错误状态
                TextUtil.addInputFilter(it, InputFilter { source, _, _, _, _, _ ->
                    if (!supportEmoji && source.any { c ->
                            Character.isSurrogate(c) || Character.getType(c) == Character.OTHER_SYMBOL.toInt()
                        }
                    ) {
                        // The filter rejects the whole inserted chunk, not just the emoji. Pasting
                        // "ab" followed by a surrogate-pair emoji inserts nothing and sets state
                        // 1. Any later insertion without such characters resets the state to 0.
                        errorState = INPUT_CONTAINS_EMOJI
                        ""
                    } else {
                        errorState = INPUT_DEFAULT
                        null
                    }
                })
                // This filter is added after the emoji filter, so it limits length separately from
                // the emoji check.
                TextUtil.addInputFilter(it, InputFilter.LengthFilter(maxCount))
                it.addTextChangedListener(object : TextWatcher {

                    override fun beforeTextChanged(
                        s: CharSequence?, start: Int, count: Int, after: Int
                    ) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    override fun afterTextChanged(s: Editable?) {
                        // Only non-default states are reported; going back to INPUT_DEFAULT
                        // triggers no callback.
                        if (errorState != INPUT_DEFAULT) {
                            inputListener?.onInputVerified(errorState)
                        }

                        // The untrimmed text is checked here, so input made only of spaces still
                        // enables saving, while saving itself trims it.
                        dialog?.setPositiveButtonEnable(!TextUtils.isEmpty(it.text))
                    }
                })

                it.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // Uses the same trim as the save button, so listeners see the value that
                        // would be confirmed.
                        val input = s?.toString()?.trim { c -> c <= ' ' }
                        confirmListener?.onTextChanged(input)
                    }

                    override fun afterTextChanged(s: Editable?) {
                    }
                })
            }

            // The counter's maximum is shown only when counting is enabled, but the length filter
            // above applies either way.
            if (inputCountEnable) {
                view.setMaxCount(maxCount)
            }
            view.setEnableError(enableError)
        }

        // The watchers were attached after setText, so the initial button state has to be set here
        // from the prefilled content.
        dialog?.setPositiveButtonEnable(content.isNotEmpty())

        inputView?.editText?.let {
            it.isFocusable = true
            it.requestFocus()
            // Asks the window to keep the soft keyboard open so the focused field can be typed
            // into right away.
            dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
        // Returns the platform dialog wrapped by EditDialog, or null if building it failed.
        return dialog?.realDialog
    }

    fun showError(errorMsg: CharSequence) {
        // Clears any error state on the edit text before the input view shows the new message.
        inputView?.editText.takeIf { it?.isErrorState() == true }?.setErrorState(false)
        inputView?.showError(errorMsg)
    }

    /**
     * Mirrors the helper's settings with the same defaults. create() copies every field except
     * maxCountIgnoreLanguage's use, which is only stored.
     */
    class Builder {

        private var context: Context? = null

        private var title = ""
        private var content: String = ""
        private var hintText: String = ""
        private var inputCountEnable = false
        private var maxCount = 0
        private var maxCountIgnoreLanguage = false
        private var enableError = false
        private var canceledOnTouchOutside = true
        private var cancelable = true
        private var supportEmoji = true

        private var confirmListener: ConfirmListener? = null
        private var inputListener: InputListener? = null

        fun setContext(context: Context): Builder {
            this.context = context
            return this
        }

        fun setInputCountEnable(inputCountEnable: Boolean): Builder {
            this.inputCountEnable = inputCountEnable
            return this
        }

        /**
         * ignoreLanguage defaults to false and is stored next to the count.
         */
        fun setInputMaxCount(maxCount: Int, ignoreLanguage: Boolean = false): Builder {
            this.maxCount = maxCount
            maxCountIgnoreLanguage = ignoreLanguage
            return this
        }

        /**
         * A null hint becomes an empty string, matching the field's default; setContent and
         * setTitle do the same.
         */
        fun setHintText(hintText: String?): Builder {
            this.hintText = hintText ?: ""
            return this
        }

        fun setContent(content: String?): Builder {
            this.content = content ?: ""
            return this
        }

        fun setTitle(title: String?): Builder {
            this.title = title ?: ""
            return this
        }

        fun setEnableError(enableError: Boolean): Builder {
            this.enableError = enableError
            return this
        }

        fun setInputListener(inputListener: InputListener?): Builder {
            this.inputListener = inputListener
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder {
            this.canceledOnTouchOutside = canceledOnTouchOutside
            return this
        }

        fun setConfirmListener(confirmListener: ConfirmListener?): Builder {
            this.confirmListener = confirmListener
            return this
        }

        fun setSupportEmoji(supportEmoji: Boolean): Builder {
            this.supportEmoji = supportEmoji
            return this
        }

        /**
         * Returns null unless setContext was called, because the helper cannot be built without a
         * Context.
         */
        fun create(): CustomInfoEditDialogHelper? {
            return this.context?.let {
                val dialog = CustomInfoEditDialogHelper(it)
                dialog.title = title

                dialog.content = content
                dialog.hintText = hintText
                dialog.inputCountEnable = inputCountEnable
                dialog.maxCount = maxCount
                dialog.maxCountIgnoreLanguage = maxCountIgnoreLanguage
                dialog.enableError = enableError
                dialog.confirmListener = confirmListener
                dialog.inputListener = inputListener
                dialog.cancelable = cancelable
                dialog.canceledOnTouchOutside = canceledOnTouchOutside
                dialog.supportEmoji = supportEmoji

                dialog
            }
        }
    }

    /**
     * 输入信息监听者。
     */
    interface InputListener {
        /**
         * 输入信息校验。错误码为[INPUT_DEFAULT]和[INPUT_CONTAINS_EMOJI]
         * @param errorState 错误状态码
         */
        fun onInputVerified(errorState: Int)
    }

    /**
     * 信息确认监听者。
     */
    interface ConfirmListener {
        /**
         * 信息确认回调
         */
        fun onConfirmed(input: String?)

        /**
         * 信息取消回调
         */
        fun onCancelled()

        /**
         * 输入信息回调
         */
        fun onTextChanged(input: String?)
    }

}
