/*
 * Wraps an EditDialog with a single text field for entering a name, configured through the nested
 * Builder, which copies its settings into private fields before show() is called. show() builds
 * and displays the dialog, then setupEditText attaches input filters, a length limit and text
 * listeners to the dialog's first edit text. The Save button, the keyboard action and, when
 * useOriginListener is false, a direct click on the positive button all lead to confirmInput.
 * confirmInput validates the trimmed text and reports it through onSaved; a dismiss without a
 * successful save reports onCancelled instead.
 */
package com.oplus.gallery.foundation.ui.dialog

import android.content.Context
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.core.widget.doAfterTextChanged
import androidx.core.widget.doOnTextChanged
import com.garberex.appcompat.edittext.COUIEditText
import com.oplus.gallery.foundation.ui.R
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.text.TextUtil
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

/**
 * 单输入框对话框
 */
class SingleEditDialog(private val context: Context) {

    private val inputMethodManager: InputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    private var editDialog: EditDialog? = null
    private var editText: COUIEditText? = null
    /**
     * Maximum accepted length, set in setupEditText to the larger of the initial text length and
     * 50.
     */
    private var inputLimit: Int = 0
    internal var confirmListener: ConfirmListener? = null
    private var hasInputText: Boolean = false
    /**
     * Set only by a successful confirmInput and reset by show(); the dismiss listener reads it to
     * decide whether to report onCancelled.
     */
    internal var isSaved: Boolean = false

    private var title: String = ""
    private var content: String = ""
    private var hintText: String = ""
    private var inputErrorToastResId: Int? = null
    private var inputEmptyToastResId: Int? = null
    /**
     * When false, show() replaces the positive button's click listener, so the button calls
     * confirmInput directly instead of going through the builder's handler.
     */
    private var useOriginListener = true

    internal fun confirmInput() {
        if (editText?.text != null) {
            // Trims every character at or below space, so "  a " becomes "a".
            val inputString = editText?.text.toString().trim { it <= ' ' }
            if (inputString.isEmpty()) {
                ToastUtil.showShortToast(inputEmptyToastResId ?: R.string.common_edit_text_hint)
                return
            }
            // 不能以 '.' 开头，去掉 '.' 后也不能为空
            val fileName = inputString.replace(".", "")
            if (fileName.trim { it <= ' ' }.isEmpty()
                || inputString.startsWith(".")
            ) {
                ToastUtil.showShortToast(
                    inputErrorToastResId ?: R.string.common_create_album_invalid_string
                )
                return
            }
            // Set before onSaved so that if the listener dismisses the dialog, the dismiss
            // listener sees the save and skips onCancelled.
            isSaved = true
            confirmListener?.onSaved(inputString)
            return
        }
        // Reached when there is no edit text or its text is null.
        ToastUtil.showShortToast(inputEmptyToastResId ?: R.string.common_edit_text_hint)
    }

    /**
     * Returns early when the dialog's first edit text is the one already set up, so repeated calls
     * from updateIfNeed do not stack duplicate filters and watchers on the same view.
     */
    private fun setupEditText(textField: CharSequence, hint: String, needSelectAll: Boolean) {
        val editTextTemp = editDialog?.findFirstEditText()
        if (editTextTemp == editText) {
            GLog.d(TAG, "setEditText: inited,editText")
            return
        }
        editTextTemp?.let {
            val errMsg = it.context.resources.getString(R.string.common_toast_file_name_illegal)
            val illegalWordMsg =
                it.context.resources.getString(R.string.common_invalid_character) +
                        "\n \\ / : * ? \" < > |"
            TextUtil.addEmojiInputFilter(it, errMsg)
            TextUtil.addIllgalFileNameInputFilter(it, illegalWordMsg)
            // Example: preset text of 80 characters gives a limit of 80, while empty or
            // 10-character text gives 50, so a long preset name is not cut off when the dialog
            // opens.
            inputLimit = textField.length.coerceAtLeast(50)
            it.hint = hint
            it.setText(textField)
            if (needSelectAll) {
                it.selectAll()
            }
            it.setOnClickListener { }
            it.setOnEditorActionListener { _, _, _ ->
                confirmInput()
                true
            }
            it.setOnTouchListener { _, _ -> false }
            it.doOnTextChanged { text, start, before, count ->
                val input = text.toString()
                val inputLength = input.length
                // Input made only of whitespace is cleared, which triggers this callback again
                // with empty text.
                if (inputLength > 0 && input.trim { ch -> ch <= ' ' }.isEmpty()) {
                    editTextTemp.setText("")
                }
                if (inputLength > inputLimit) {
                    // For a plain insertion (before is 0) this removes exactly the inserted
                    // characters; for example, pasting 5 characters at position 48 deletes
                    // positions 48 to 53.
                    editTextTemp.text?.delete(before + start, start + count)
                    ToastUtil.showShortToast(R.string.common_input_exceed_limit)
                }
                editDialog?.apply {
                    val len = editTextTemp.text?.length ?: 0
                    // Keeps Save disabled while the field is empty.
                    setPositiveButtonEnable(len > 0)
                }
            }

            it.doAfterTextChanged {
                hasInputText = (editTextTemp.text?.length ?: 0) > 0
            }
        }
        // Stored after setup so that a later call with the same view returns early.
        editText = editTextTemp
    }

    @Suppress("MagicNumber")
    fun show() {
        // Prevents a second dialog from opening while one is visible.
        if (editDialog?.isShowing == true) {
            return
        }
        // Reset so that a save in an earlier session does not suppress onCancelled in this one.
        isSaved = false
        editDialog = EditDialog.Builder(context)
            .setPositiveButton(R.string.common_save) { _, _ -> confirmInput() }
            .setNegativeButton(R.string.common_cancel) { _, _ -> }
            .setOnDismissListener {
                if (!isSaved) {
                    confirmListener?.onCancelled()
                }
            }
            .setTitle(title)
            .build()
            .show() as EditDialog

        // 内容为空时不可保存
        editDialog?.setPositiveButtonEnable(content.isNotEmpty())
        // 不使用默认监听时，由自身处理保存按钮的点击
        if (useOriginListener.not()) {
            editDialog?.positiveButton?.setOnClickListener { confirmInput() }
        }
        // Called after the dialog is built and shown, with select-all on so that typing replaces
        // the preset content.
        setupEditText(content, hintText, true)
        editText?.apply {
            isFocusable = true
            requestFocus()
            // Asks for the soft keyboard to stay visible once the field has focus.
            editDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    fun dismiss() {
        editDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
    }

    /**
     * When update() on the dialog returns true, re-enables Save from the current text and
     * reapplies setup with that text, without select-all so the user's selection is kept.
     */
    fun updateIfNeed() {
        editDialog?.apply {
            if (update()) {
                val text = editText?.text ?: ""
                setPositiveButtonEnable(text.isNotEmpty())
                setupEditText(text, hintText, false)
            }
        }
    }

    /**
     * Callbacks for the two outcomes; onSaved receives the trimmed, validated input.
     */
    interface ConfirmListener {
        fun onCancelled()
        fun onSaved(input: String?)
    }

    /**
     * 单输入框对话框构建类
     */
    class Builder {

        /**
         * create() throws UninitializedPropertyAccessException if setContext was never called.
         */
        private lateinit var context: Context
        private var title: String = ""
        private var content: String = ""
        private var hintText: String = ""
        private var inputErrorToastResId: Int? = null
        private var inputEmptyToastResId: Int? = null
        private var listener: ConfirmListener? = null
        private var useOriginListener: Boolean = true

        fun setContext(context: Context): Builder {
            this.context = context
            return this
        }

        fun setTitle(title: String?): Builder {
            // Null arguments are stored as empty strings, as in the other setters.
            this.title = title ?: ""
            return this
        }

        fun setContent(content: String?): Builder {
            this.content = content ?: ""
            return this
        }

        fun setHintText(hint: String?): Builder {
            this.hintText = hint ?: ""
            return this
        }

        fun setInputErrorToastResId(res: Int?): Builder {
            this.inputErrorToastResId = res
            return this
        }

        fun setInputEmptyToastResId(res: Int): Builder {
            this.inputEmptyToastResId = res
            return this
        }

        fun setListener(listener: ConfirmListener?): Builder {
            this.listener = listener
            return this
        }

        fun setIsUseOriginListener(value: Boolean): Builder {
            this.useOriginListener = value
            return this
        }

        /**
         * Copies every builder setting into a new dialog; nothing is shown until show() is called.
         */
        fun create(): SingleEditDialog {
            return SingleEditDialog(context).apply {
                this.title = this@Builder.title
                this.confirmListener = this@Builder.listener
                this.content = this@Builder.content
                this.inputErrorToastResId = this@Builder.inputErrorToastResId
                this.inputEmptyToastResId = this@Builder.inputEmptyToastResId
                this.hintText = this@Builder.hintText
                this.useOriginListener = this@Builder.useOriginListener
            }
        }
    }

    companion object {
        private const val TAG = "SingleEditDialog"
    }
}
