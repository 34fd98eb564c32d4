/*
 * Collects a custom photo width, height and size from three edit texts and checks each against
 * fixed ranges: 100–1000 or 9–90 for width and height, depending on the unit, and 5–500 for size.
 * Focus listeners and text watchers call the range checks, and a second check flags the height
 * when width exceeds it. Error states are set through a main-looper Handler after a short delay,
 * and every applied or cleared error ends in checkAllInputs, which reports readiness to the
 * Listener. Arguments pick the unit and prefill the fields, and getDiyEntry packs the current
 * values into a PhotoSizeEntry.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.size.panel

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garberex.appcompat.cardlist.COUICardListHelper
import com.garberex.appcompat.edittext.COUIEditText
import com.garberex.appcompat.grid.COUIResponsiveUtils
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.processor.PhotoSizeEntry
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

/**
 * Fragment for diy size panel.
 */
class DiySizeContentFragment : Fragment() {

    /**
     * isReady is true only when width and height are non-empty and no field is in error or has an
     * error queued; hasInput is true when width or height has text, and size is not counted.
     */
    interface Listener {
        fun onReady(isReady: Boolean, hasInput: Boolean)
    }

    /**
     * Set in onCreateView. Arguments without "args_type" read as 0 and give pixels, but null
     * arguments give millimetres.
     */
    private var isPixelUnit = true

    /**
     * Each message's what identifies the field and its obj is that edit text. After the error
     * state is applied, checkAllInputs re-reports readiness so the listener sees the change.
     */
    private val errorStateHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val editText = msg.obj as COUIEditText
            editText.setErrorState(true)
            checkAllInputs()
        }
    }

    /**
     * True only while checkWidthAgainstHeight has flagged the height for being smaller than the
     * width. This lets the reset path clear the height error only when that check set it.
     */
    private var heightErrorPending = false
    /**
     * Updated by the focus listeners to the last field that gained focus; requestFocus uses it to
     * restore that field.
     */
    internal var focusPosition = FOCUS_POSITION_WIDTH
    private var listener: Listener? = null
    internal lateinit var widthEditText: COUIEditText
    internal lateinit var heightEditText: COUIEditText
    internal lateinit var sizeEditText: COUIEditText
    private lateinit var widthErrorText: TextView
    private lateinit var heightErrorText: TextView
    private lateinit var sizeErrorText: TextView
    internal lateinit var containerScrollView: ScrollView
    private lateinit var contentContainer: LinearLayout

    /**
     * Clearing width and height fires their watchers, which clear those errors. Setting size to
     * "500" runs checkSize with onlyReset true, and 500 is within range.
     */
    fun clear() {
        containerScrollView.scrollTo(0,0)
        widthEditText.requestFocus()
        widthEditText.text?.clear()
        heightEditText.text?.clear()
        sizeEditText.setText("500")
    }

    /**
     * Size is not considered, so a filled size field alone does not count as input.
     */
    private fun hasAnyInput(): Boolean {
        return !widthEditText.text.isNullOrEmpty() || !heightEditText.text.isNullOrEmpty()
    }

    /**
     * With reset true the height error is cleared and nothing is checked. With onlyReset true a
     * value below the minimum is not flagged, so partial typing such as "1" on the way to "150"
     * stays quiet; a value above the maximum is always flagged.
     */
    fun checkHeight(reset: Boolean, onlyReset: Boolean) {
        if (isPixelUnit) {
            checkInputRange(
                reset,
                heightEditText,
                heightErrorText,
                1000,
                100,
                R.plurals.picture3d_aiidphoto_hint_height_smaller_than_pixel,
                R.plurals.picture3d_aiidphoto_hint_height_larger_than_pixel,
                onlyReset
            )
        } else {
            checkInputRange(
                reset,
                heightEditText,
                heightErrorText,
                90,
                9,
                R.plurals.picture3d_aiidphoto_hint_height_smaller_than_millimeter,
                R.plurals.picture3d_aiidphoto_hint_height_larger_than_millimeter,
                onlyReset
            )
        }
    }

    /**
     * Shared range check behind checkWidth, checkHeight and checkSize. For example, with pixel
     * bounds, "1200" queues an error and shows the hintSmallerThanId plural for 1000. "50" with
     * onlyReset false queues an error and shows the hintLargerThanId plural for 100. "50" with
     * onlyReset true clears the error and the message.
     */
    private fun checkInputRange(
        reset: Boolean,
        editText: COUIEditText,
        errorText: TextView,
        maxVal: Int,
        minVal: Int,
        hintSmallerThanId: Int,
        hintLargerThanId: Int,
        onlyReset: Boolean
    ) {
        if (reset) {
            setEditTextError(editText, false)
            return
        }

        // Null or empty text leaves the current error state and message untouched.
        val text = editText.text ?: return
        if (text.isEmpty()) {
            return
        }

        val value = text.toString().toInt()
        val isExceedMax = value > maxVal
        val isBelowMin = value < minVal
        // Passing false here also cancels a queued error for this field and clears any shown
        // error, so an in-range value or a tolerated below-minimum value removes an earlier error.
        setEditTextError(editText, isExceedMax || (isBelowMin && !onlyReset))
        val errorMessage = when {
            isExceedMax -> activity?.resources?.getQuantityString(hintSmallerThanId, maxVal, maxVal)
            isBelowMin && !onlyReset -> activity?.resources?.getQuantityString(hintLargerThanId, minVal, minVal)
            else -> ""
        }
        // An in-range value sets the message to "". If the fragment has no activity, the message
        // becomes null.
        errorText.text = errorMessage
    }

    /**
     * Size uses the 5–500 bounds whatever the unit is.
     */
    fun checkSize(reset: Boolean, onlyReset: Boolean) {
        checkInputRange(
            reset,
            sizeEditText,
            sizeErrorText,
            500,
            5,
            R.plurals.picture3d_aiidphoto_hint_size_smaller_than_kb,
            R.plurals.picture3d_aiidphoto_hint_size_larger_than_kb,
            onlyReset
        )
    }

    fun checkWidth(reset: Boolean, onlyReset: Boolean) {
        if (isPixelUnit) {
            checkInputRange(
                reset,
                widthEditText,
                widthErrorText,
                1000,
                100,
                R.plurals.picture3d_aiidphoto_hint_width_smaller_than_pixel,
                R.plurals.picture3d_aiidphoto_hint_width_larger_than_pixel,
                onlyReset
            )
        } else {
            checkInputRange(
                reset,
                widthEditText,
                widthErrorText,
                90,
                9,
                R.plurals.picture3d_aiidphoto_hint_width_smaller_than_millimeter,
                R.plurals.picture3d_aiidphoto_hint_width_larger_than_millimeter,
                onlyReset
            )
        }
    }

    /**
     * The range checks run before the width-versus-height check so that it sees a queued height
     * range error and skips. The result comes from checkAllInputs, which counts queued errors, so
     * it is correct before the delayed error states are applied.
     */
    fun finalCheck(): Boolean {
        checkWidth(false, false)
        checkHeight(false, false)
        checkWidthAgainstHeight(false)
        checkSize(false, false)
        return checkAllInputs()
    }

    /**
     * With reset true, only a height error this check set is cleared. Otherwise it runs only when
     * both fields have text and the height has no error. For example, width 600 and height 400
     * flags the height, while equal values pass.
     */
    fun checkWidthAgainstHeight(reset: Boolean) {
        if (reset) {
            if (heightErrorPending) {
                setEditTextError(heightEditText, false)
                heightErrorPending = false
            }

            return
        }

        val widthText = widthEditText.text ?: return

        if (widthText.isEmpty()) {
            return
        }
        val heightText = heightEditText.text ?: return

        if (heightText.isEmpty() || isEditTextInError(heightEditText)) {
            return
        }
        val widthEditTextValue = widthText.toString().toInt()
        val heightEditTextValue = heightText.toString().toInt()

        if (widthEditTextValue > heightEditTextValue) {
            heightErrorText.text = activity?.resources?.getString(R.string.picture3d_aiidphoto_hint_with_larger_than_height)
            setEditTextError(heightEditText, true)
            heightErrorPending = true
        }
    }

    /**
     * An empty width or height makes the fields not ready. If both are filled, readiness depends
     * only on the error states, and an empty size field is not rejected here.
     */
    fun checkAllInputs(): Boolean {
        if (widthEditText.text.isNullOrEmpty() || heightEditText.text.isNullOrEmpty()) {
            listener?.onReady(false, hasAnyInput())
            return false
        }

        val isAllEditTextCorrected = !isEditTextInError(widthEditText) &&
                !isEditTextInError(heightEditText) && !isEditTextInError(sizeEditText)
        listener?.onReady(isAllEditTextCorrected, hasAnyInput())
        return isAllEditTextCorrected
    }

    /**
     * Empty fields become 0. The type is 0 for pixels and 1 for millimetres, matching the
     * "args_type" convention in onCreateView.
     */
    fun getDiyEntry(): PhotoSizeEntry {
        val title = resources.getString(R.string.picture3d_aiidphoto_diy)
        val width = if (widthEditText.text.isNullOrEmpty()) 0 else widthEditText.text.toString().toInt()
        val height = if (heightEditText.text.isNullOrEmpty()) 0 else heightEditText.text.toString().toInt()
        val size = if (sizeEditText.text.isNullOrEmpty()) 0 else sizeEditText.text.toString().toInt()
        val type = if (isPixelUnit) 0 else 1
        return PhotoSizeEntry(title, type, width, height, size, true, -1)
    }

    /**
     * A queued error message counts as an error even before the Handler applies it. Any edit text
     * other than width or height is treated as size.
     */
    private fun isEditTextInError(editText: COUIEditText): Boolean {
        val what = when (editText) {
            widthEditText -> MSG_WHAT_WIDTH
            heightEditText -> MSG_WHAT_HEIGHT
            else -> MSG_WHAT_SIZE
        }
        return errorStateHandler.hasMessages(what) || editText.isErrorState
    }

    fun hasFocus(): Boolean {
        return widthEditText.hasFocus() || heightEditText.hasFocus() || sizeEditText.hasFocus()
    }

    /**
     * Any queued message for this field is removed first, so only the latest request takes effect.
     * For example, setting an error and then clearing it within 50 ms never shows the error.
     * Setting an error is delayed, while clearing it is immediate and re-reports readiness.
     */
    fun setEditTextError(obj: COUIEditText, isError: Boolean) {
        val what = when (obj) {
            widthEditText -> MSG_WHAT_WIDTH
            heightEditText -> MSG_WHAT_HEIGHT
            else -> MSG_WHAT_SIZE
        }
        errorStateHandler.removeMessages(what)
        if (isError) {
            val msg = Message.obtain()
            msg.what = what
            msg.obj = obj
            errorStateHandler.sendMessageDelayed(msg, SET_ERROR_DELAYED_TIME)
        } else {
            obj.setErrorState(false)
            checkAllInputs()
        }
    }

    /**
     * On a small-height screen in landscape, the scroll view's height becomes the screen height in
     * pixels minus the toolbar, the tab layout, the bottom sheet margin and the panel's top and
     * bottom margins. Otherwise it matches the content container plus that container's top margin.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE &&
            COUIResponsiveUtils.isSmallScreenDp(newConfig.screenHeightDp)) {
            val params = containerScrollView.layoutParams as FrameLayout.LayoutParams
            params.height = ResourceUtils.dp2px(context, newConfig.screenHeightDp.toFloat()) -
                    resources.getDimensionPixelSize(com.support.appcompat.R.dimen.toolbar_min_height) -
                    resources.getDimensionPixelSize(com.support.bars.R.dimen.tablayout_small_layout_height) -
                    resources.getDimensionPixelSize(com.support.panel.R.dimen.coui_bottom_sheet_margin_bottom_smallland_default) -
                    resources.getDimensionPixelSize(R.dimen.picture3d_editor_panel_viewpager_margin_top) -
                    resources.getDimensionPixelSize(R.dimen.picture3d_editor_panel_viewpager_margin_bottom)
            containerScrollView.layoutParams = params
        } else {
            val params = containerScrollView.layoutParams as FrameLayout.LayoutParams
            params.height = contentContainer.height + ((contentContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
            containerScrollView.layoutParams = params
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val layout =
            inflater.inflate(R.layout.picture3d_aiidphoto_size_fragment_layout, container, false)
        containerScrollView = layout.findViewById(R.id.sl_container)
        widthEditText = layout.findViewById(R.id.cet_width)
        heightEditText = layout.findViewById(R.id.cet_height)
        sizeEditText = layout.findViewById(R.id.cet_size)
        widthErrorText = layout.findViewById(R.id.tv_width_error)
        heightErrorText = layout.findViewById(R.id.tv_height_error)
        sizeErrorText = layout.findViewById(R.id.tv_size_error)
        contentContainer = layout.findViewById(R.id.content_container)
        (containerScrollView.parent as? FrameLayout)?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
        // Compared with == so that null arguments give false, and therefore millimetres.
        isPixelUnit = arguments?.getInt("args_type") == 0

        if (isPixelUnit) {
            widthEditText.hint = "100-1000"
            heightEditText.hint = "100-1000"
        } else {
            widthEditText.hint = "9-90"
            heightEditText.hint = "9-90"
        }

        sizeEditText.hint = "5-500"
        val unit: String = if (isPixelUnit) {
            "px"
        } else {
            "mm"
        }

        layout.apply {
            findViewById<TextView>(R.id.tv_width_unit).text = unit
            findViewById<TextView>(R.id.tv_height_unit).text = unit
        }

        // A value of 0 or a missing argument leaves the field empty so the hint shows. The
        // watchers are attached further down, so these prefills are not validated here.
        if ((arguments?.getInt("args_width") ?: 0) != 0) {
            widthEditText.setText(arguments?.getInt("args_width").toString())
        }

        if ((arguments?.getInt("args_height") ?: 0) != 0) {
            heightEditText.setText(arguments?.getInt("args_height").toString())
        }

        if ((arguments?.getInt("args_size") ?: 0) != 0) {
            sizeEditText.setText(arguments?.getInt("args_size").toString())
        }
        COUICardListHelper.setItemCardBackground(layout.findViewById(R.id.width_item), 1)
        COUICardListHelper.setItemCardBackground(layout.findViewById(R.id.height_item), 2)
        COUICardListHelper.setItemCardBackground(layout.findViewById(R.id.size_item), 3)
        ErrorMsgAnimHelper(widthEditText, widthErrorText)
        ErrorMsgAnimHelper(heightEditText, heightErrorText)
        ErrorMsgAnimHelper(sizeEditText, sizeErrorText)
        // Focus listeners and watchers are attached only after prefilling, so initial values are
        // checked only when a field loses focus or its text changes.
        widthEditText.onFocusChangeListener = widthFocusListener
        heightEditText.onFocusChangeListener = heightFocusListener
        sizeEditText.onFocusChangeListener = sizeFocusListener
        widthEditText.addTextChangedListener(widthTextWatcher)
        heightEditText.addTextChangedListener(heightTextWatcher)
        sizeEditText.addTextChangedListener(sizeTextWatcher)
        return layout
    }

    /**
     * The listeners are detached only if onCreateView ran and assigned the views. Reading
     * focusRunnable.value gives the same Runnable that onResume posted, so it can be removed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (this::widthEditText.isInitialized) {
            widthEditText.onFocusChangeListener = null
            heightEditText.onFocusChangeListener = null
            sizeEditText.onFocusChangeListener = null
            widthEditText.removeTextChangedListener(widthTextWatcher)
            heightEditText.removeTextChangedListener(heightTextWatcher)
            sizeEditText.removeTextChangedListener(sizeTextWatcher)
            (containerScrollView.parent as? FrameLayout)?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        }
        if (this::widthEditText.isInitialized) widthEditText.removeCallbacks(focusRunnable.value)
    }

    override fun onResume() {
        super.onResume()
        // After 300 ms, the width field is focused and the soft keyboard is shown for it.
        widthEditText.postDelayed(focusRunnable.value, 300L)
    }

    /**
     * Focuses the field recorded in focusPosition, or width for any other value, and returns that
     * edit text.
     */
    fun requestFocus(): View {
        val editText = when (focusPosition) {
            FOCUS_POSITION_HEIGHT -> heightEditText
            FOCUS_POSITION_SIZE -> sizeEditText
            else -> widthEditText
        }
        editText.requestFocus()
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        return editText
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Gaining focus clears the width error and any height error set by the width-versus-height
     * check. Losing focus runs the full range check, including the minimum, and then compares
     * width with height.
     */
    private val widthFocusListener = View.OnFocusChangeListener { _, hasFocus ->
        if (hasFocus) {
            focusPosition = FOCUS_POSITION_WIDTH
        }
        checkWidth(hasFocus, false)
        checkWidthAgainstHeight(hasFocus)
    }

    /**
     * Behaves like the width listener, using the height bounds.
     */
    private val heightFocusListener = View.OnFocusChangeListener { _, hasFocus ->
        if (hasFocus) {
            focusPosition = FOCUS_POSITION_HEIGHT
        }
        checkHeight(hasFocus, false)
        checkWidthAgainstHeight(hasFocus)
    }

    /**
     * Gaining focus clears the size error; losing focus runs the full size range check.
     */
    private val sizeFocusListener = View.OnFocusChangeListener { _, hasFocus ->
        if (hasFocus) {
            focusPosition = FOCUS_POSITION_SIZE
        }
        checkSize(hasFocus, false)
    }

    /**
     * Each pass removes one leading zero through setText, which runs afterTextChanged again, so
     * "007" becomes "07" and then "7". Text of 9 or more characters shows a toast. The final check
     * passes onlyReset true, so while typing only values above the maximum are flagged.
     */
    private val widthTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            val value: String = s.toString()
            if (value.isNotEmpty() && value.substring(0, 1) == INPUT_NUMBER_ZERO) {
                val editText = widthEditText
                val newValue = value.substring(1)
                editText.setText(newValue)
            }
            if (s.length >= 9) {
                ToastUtil.showShortToast(R.string.picture3d_aiidphoto_hint_exceed_limit)
            }
            if (s.isEmpty()) {
                setEditTextError(widthEditText, false)
            }
            checkWidth(false, true)
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * Same handling as the width watcher, applied to the height field.
     */
    private val heightTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            val value: String = s.toString()
            if (value.isNotEmpty() && value.substring(0, 1) == INPUT_NUMBER_ZERO) {
                val editText = heightEditText
                val newValue = value.substring(1)
                editText.setText(newValue)
            }
            if (s.length >= 9) {
                ToastUtil.showShortToast(R.string.picture3d_aiidphoto_hint_exceed_limit)
            }
            if (s.isEmpty()) {
                setEditTextError(heightEditText, false)
            }
            checkHeight(false, true)

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * Same handling as the width watcher, applied to the size field.
     */
    private val sizeTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            val value: String = s.toString()
            if (value.isNotEmpty() && value.substring(0, 1) == INPUT_NUMBER_ZERO) {
                val editText = sizeEditText
                val newValue = value.substring(1)
                editText.setText(newValue)
            }
            if (s.length >= 9) {
                ToastUtil.showShortToast(R.string.picture3d_aiidphoto_hint_exceed_limit)
            }
            if (s.isEmpty()) {
                setEditTextError(sizeEditText, false)
            }
            checkSize(false, true)
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    // Keeps the focused input visible when the panel layout changes, e.g. when the keyboard shows.
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        // ScrollView.requestChildFocus scrolls so the focused child is brought into view.
        containerScrollView.findFocus()?.let { focused ->
            containerScrollView.requestChildFocus(focused, focused)
        }
    }

    // Focuses the width input and shows the soft keyboard for it.
    internal val focusRunnable = lazy {
        // Created lazily so that onResume posts and onDestroy removes the same Runnable instance.
        Runnable {
            // Focusability is set before requestFocus so the request can succeed.
            widthEditText.isFocusable = true
            widthEditText.isFocusableInTouchMode = true
            widthEditText.requestFocus()
            (widthEditText.context.getSystemService(Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager).showSoftInput(widthEditText, 0)
        }
    }

    companion object {
        const val TAG = "DiySizeContentFragment"

        /**
         * Message what codes, one per field, used by setEditTextError and isEditTextInError.
         */
        const val MSG_WHAT_WIDTH: Int = 0
        const val MSG_WHAT_HEIGHT: Int = 1
        const val MSG_WHAT_SIZE: Int = 2
        /**
         * Delay in milliseconds before a requested error state is applied.
         */
        const val SET_ERROR_DELAYED_TIME = 50L

        const val FOCUS_POSITION_WIDTH = 0
        const val FOCUS_POSITION_HEIGHT = 1
        const val FOCUS_POSITION_SIZE = 2

        /**
         * Compared with a field's first character to strip leading zeros.
         */
        const val INPUT_NUMBER_ZERO: String = "0"

        /**
         * Get the instance of DiySizeContentFragment
         */
        @JvmStatic
        fun getInstance(): DiySizeContentFragment {
            // No arguments are set here, so unless the caller sets them, the fragment uses
            // millimetres and the fields start empty.
            return DiySizeContentFragment()
        }
    }
}
