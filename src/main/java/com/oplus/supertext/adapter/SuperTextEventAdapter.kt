/*
 * Gives every SuperTextEventListener callback an empty body, so subclasses override only the
 * events they need. Because it is abstract, it must be subclassed before use.
 */
package com.oplus.supertext.adapter

import android.graphics.Rect
import com.oplus.supertext.core.data.SuperLinkBean
import com.oplus.supertext.interfaces.PopupItem
import com.oplus.supertext.interfaces.SelectTextType
import com.oplus.supertext.interfaces.SuperTextEventListener
import com.oplus.supertext.interfaces.ToolbarItem

/**
 * SuperTextEventAdapter, a default implementation for [SuperTextEventListener]
 */
abstract class SuperTextEventAdapter : SuperTextEventListener {
    override fun onDataLoadCompleted(text: String?) {
    }

    override fun onDataLoadedWithLink(text: String?, link: List<SuperLinkBean>) {
    }

    override fun onHandlerTouchStateChanged(isTouch : Boolean) {
    }

    /**
     * The default discards both rects, so a subclass that needs these bounds must override this
     * method.
     */
    override fun onTextHandlerUpdate(rect1: Rect, rect2: Rect) {
    }

    override fun onToolBarShowing() {
    }

    override fun onClickToolBarItem(toolbarItem: ToolbarItem) {
    }

    override fun onClickPopupItem(popupItem: PopupItem) {
    }

    override fun onSelectText(selectTextType: SelectTextType) {
    }

    override fun onSelectTextChanged(selectedText: String?) {
    }

    override fun onSuperTextOnTouch() {

    }
}
