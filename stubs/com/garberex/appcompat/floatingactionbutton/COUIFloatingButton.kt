// Stand-in for the outside UI library's floating action menu: a vertical LinearLayout with a main
// FloatingActionButton at the bottom; when expansion is enabled, a tap on it opens the item rows
// above it, and a tap on a row tells the OnActionSelectedListener.
package com.garberex.appcompat.floatingactionbutton

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton

open class COUIFloatingButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    fun interface OnActionSelectedListener {
        fun onActionSelected(item: COUIFloatingButtonItem): Boolean
    }

    fun interface OnFloatingButtonClickListener {
        fun onClick()
    }

    interface OnChangeListener {
        fun onMainActionSelected(): Boolean
        fun onToggleChanged(isToggled: Boolean)
    }

    @get:JvmName("mainButton")
    val mainFloatingButton = FloatingActionButton(context)
    private val labels = mutableListOf<COUIFloatingButtonLabel>()
    private var actionSelectedListener: OnActionSelectedListener? = null
    private var clickListener: OnFloatingButtonClickListener? = null
    private var changeListener: OnChangeListener? = null
    private var open = false
    var isFloatingButtonExpandEnable = true

    init {
        orientation = VERTICAL
        gravity = Gravity.END or Gravity.BOTTOM
        addView(mainFloatingButton)
        mainFloatingButton.setOnClickListener { onMainClick() }
        mainFloatingButton.onFocusChangeListener = OnFocusChangeListener { v, hasFocus -> a(this, v, hasFocus) }
    }

    private fun onMainClick() {
        clickListener?.let {
            it.onClick()
            return
        }
        if (changeListener?.onMainActionSelected() == true) return
        if (isFloatingButtonExpandEnable && labels.isNotEmpty()) toggle()
    }

    private fun toggle() {
        open = !open
        labels.forEach { it.visibility = if (open) VISIBLE else INVISIBLE }
        changeListener?.onToggleChanged(open)
    }

    fun getMainFloatingButton(): FloatingActionButton = mainFloatingButton

    fun isOpen(): Boolean = open

    fun closeFloatingButtonMenu() {
        if (open) toggle()
    }

    fun setIsFloatingButtonExpandEnable(enable: Boolean) {
        isFloatingButtonExpandEnable = enable
    }

    fun setFloatingButtonClickListener(listener: OnFloatingButtonClickListener?) {
        clickListener = listener
    }

    fun setOnActionSelectedListener(listener: OnActionSelectedListener?) {
        actionSelectedListener = listener
    }

    fun setOnChangeListener(listener: OnChangeListener?) {
        changeListener = listener
    }

    fun setMainFloatingButtonBackgroundColor(color: ColorStateList?) {
        mainFloatingButton.backgroundTintList = color
    }

    fun hasFloatingButtonLabel(): Boolean = labels.isNotEmpty()

    /** Whether the item [itemId] may show its label next to its button. */
    open fun isAllowLabelDisplay(itemId: Int): Boolean = true

    fun getActionItems(): List<COUIFloatingButtonItem> = labels.map { it.item }

    /** Adds a row for [item] above the main button; the row starts hidden. */
    fun addActionItem(item: COUIFloatingButtonItem): COUIFloatingButtonLabel? {
        val label = COUIFloatingButtonLabel(context, item)
        label.visibility = INVISIBLE
        label.childFloatingButton.setOnClickListener {
            if (actionSelectedListener?.onActionSelected(item) != true) closeFloatingButtonMenu()
        }
        labels.add(label)
        addView(label, childCount - 1)
        return label
    }

    fun removeAllActionItems() {
        labels.forEach { removeView(it) }
        labels.clear()
        open = false
    }

    /** The row whose item has the location (id) [location]. */
    fun getChildFloatingButtonWithPosition(location: Int): COUIFloatingButtonLabel =
        labels.first { it.item.floatingButtonItemLocation == location }

    /** Hides the rows from [startIndex] on that do not fit in [windowHeight] above the main button. */
    fun removeFloatingButtonItemWithWindowHeight(windowHeight: Int, startIndex: Int) {
        var used = mainFloatingButton.height
        labels.forEachIndexed { index, label ->
            if (index < startIndex) return@forEachIndexed
            used += label.height
            if (windowHeight > 0 && used > windowHeight) label.visibility = GONE
        }
    }

    open fun show() {
        visibility = VISIBLE
        mainFloatingButton.show()
    }

    open fun hide() {
        mainFloatingButton.hide()
        visibility = GONE
    }

    companion object {
        /** Focus step: closes the menu when the main button loses focus. */
        @JvmStatic
        fun a(button: COUIFloatingButton, view: View?, hasFocus: Boolean) {
            if (!hasFocus) button.closeFloatingButtonMenu()
        }
    }
}
