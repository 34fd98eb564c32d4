// Stand-in for the super text SDK's selection toolbar view: a plain row of buttons (select all, search,
// copy, share, and one custom menu item) that hands its clicks to the toolbar listener and the event
// listeners. The SDK's floating system text toolbar is not rebuilt.
package com.oplus.supertext.core.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import com.oplus.supertext.core.view.custommenu.CustomMenu
import com.oplus.supertext.core.view.supertext.SuperTextContract
import com.oplus.supertext.interfaces.SuperTextEventListener
import com.oplus.supertext.interfaces.ToolbarItem

class InvokeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface OnClickToolItem {
        fun onClickSelectAll()
        fun onClickSearch(textContent: String)
        fun onClickCopy()
        fun onClickShare()
    }

    /** Posts the delayed touch events of a simulated double click. */
    val delayHandler = Handler(Looper.getMainLooper())

    val isWindowAttached: Boolean
        get() = isAttachedToWindow

    internal var eventListeners: List<SuperTextEventListener> = emptyList()
    internal var model: SuperTextContract.IModel? = null
    private var menuChange = false
    internal var onClickToolItem: OnClickToolItem? = null
    internal var customMenu: CustomMenu? = null
    private var toolText: String = ""

    private val selectAllButton = addButton("Select all") {
        notifyItem(ToolbarItem.SELECT_ALL)
        onClickToolItem?.onClickSelectAll()
    }
    private val searchButton = addButton("Search") {
        notifyItem(ToolbarItem.SEARCH)
        onClickToolItem?.onClickSearch(model?.selectedText?.takeIf { it.isNotEmpty() } ?: toolText)
    }
    private val copyButton = addButton("Copy") {
        notifyItem(ToolbarItem.COPY)
        onClickToolItem?.onClickCopy()
    }
    private val shareButton = addButton("Share") {
        notifyItem(ToolbarItem.SHARE)
        onClickToolItem?.onClickShare()
    }
    private val customButton = addButton("") {
        customMenu?.menuClickListener?.onCustomMenuClick()
    }

    init {
        orientation = HORIZONTAL
        customButton.visibility = GONE
        visibility = GONE
    }

    private fun addButton(label: String, onClick: () -> Unit): Button =
        Button(context).also {
            it.text = label
            it.setOnClickListener { onClick() }
            addView(it)
        }

    private fun notifyItem(item: ToolbarItem) {
        eventListeners.forEach { it.onClickToolBarItem(item) }
    }

    fun setSuperTextEventListeners(listeners: List<SuperTextEventListener>) {
        eventListeners = listeners
    }

    fun setModel(model: SuperTextContract.IModel) {
        this.model = model
    }

    /** Kept for the caller; the plain button row has one fixed order. */
    fun setMenuChange(menuChange: Boolean) {
        this.menuChange = menuChange
    }

    fun setOnClickToolItem(listener: OnClickToolItem) {
        onClickToolItem = listener
    }

    /** One extra menu item (e.g. translate), shown with its text. */
    fun setCustomMenu(menu: CustomMenu) {
        customMenu = menu
        customButton.setText(menu.menuTextRes)
        customButton.visibility = VISIBLE
    }

    /**
     * Shows the toolbar for [text]; [hideCopy] hides the copy item. The position is set by the caller's
     * layout params, so x and y are not used here.
     */
    fun showTextTool(x: Float, y: Float, text: String, hideCopy: Boolean, isDeeplinkText: Boolean) {
        toolText = text
        copyButton.visibility = if (hideCopy) GONE else VISIBLE
        alpha = 1f
        visibility = VISIBLE
    }

    /** Puts [text] on the clipboard (the copy item of the toolbar). */
    fun copyText(text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
    }

    /**
     * Ends a simulated double click (see the mock double click): newer platforms no longer bring up
     * the text toolbar from it, so the toolbar is shown again for the last text.
     */
    fun c() = showTextTool(0f, 0f, toolText, copyButton.visibility != VISIBLE, false)

    fun hideTextTool() {
        alpha = 0f
        visibility = GONE
    }

    /** The row stands in for the selectable text, so this only notes the setting. */
    var isTextSelectable = false
        private set

    fun setTextIsSelectable(selectable: Boolean) {
        isTextSelectable = selectable
    }

    /** The SDK caches the system selection handler it hides by reflection; this view has none. */
    var cachedHandlerOwner: Any? = null
    var cachedHideMethod: java.lang.reflect.Method? = null

    /** Hides the selection handles, which here are the toolbar row. */
    fun reflectHideSelectHandler() = hideTextTool()
}
