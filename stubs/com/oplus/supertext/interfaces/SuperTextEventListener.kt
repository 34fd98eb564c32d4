// Stand-in for the super text SDK's event listener.
package com.oplus.supertext.interfaces

import android.graphics.Rect
import com.oplus.supertext.core.data.SuperLinkBean

/**
 * Callbacks for text loading, links, selection handles, toolbar and touches.
 */
interface SuperTextEventListener {
    fun onDataLoadCompleted(text: String?)
    fun onDataLoadedWithLink(text: String?, link: List<SuperLinkBean>)
    fun onHandlerTouchStateChanged(isTouch: Boolean)
    fun onTextHandlerUpdate(rect1: Rect, rect2: Rect)
    fun onToolBarShowing()
    fun onClickToolBarItem(toolbarItem: ToolbarItem)
    fun onClickPopupItem(popupItem: PopupItem)
    fun onSelectText(selectTextType: SelectTextType)
    fun onSelectTextChanged(selectedText: String?)
    fun onSuperTextOnTouch()
}
