/*
 * Keeps ordered lists of header or footer bindings, each paired with an optional item, and keeps a
 * LayoutDetail height total in step with them. addView ignores duplicates and lets the subclass
 * check capacity and add the view's measured height. It then registers a LayoutChangeDispatcher on
 * the view that feeds the subclass height callback, and inserts at a clamped index. removeAll
 * unregisters those listeners, empties both lists and zeroes the height. The two subclasses differ
 * only in which LayoutDetail count and height fields they read and write.
 */
package com.oplus.gallery.standard_lib.baselist.view

import android.view.View
import com.oplus.aiunit.vision.LayoutChangeDispatcher
import com.oplus.gallery.standard_lib.baselist.bean.LayoutDetail
import com.oplus.gallery.standard_lib.bean.ViewData

sealed class AdditionalViewHelper<TViewData : ViewData> {
    /**
     * Bindings in display order; position i here pairs with position i in itemInfos, so the two
     * lists are only ever inserted into and cleared together.
     */
    val views = mutableListOf<ViewDataBinding<TViewData>>()

    val itemInfos = mutableListOf<TViewData?>()

    /**
     * Remembers the exact listener instance registered on each binding's view so removeAll can
     * unregister it.
     */
    private val layoutChangeListeners = mutableMapOf<ViewDataBinding<TViewData>, View.OnLayoutChangeListener>()

    fun addView(viewDataBinding: ViewDataBinding<TViewData>) {
        addView(views.size, viewDataBinding, null)
    }

    fun addView(viewDataBinding: ViewDataBinding<TViewData>, itemInfo: TViewData?) {
        addView(views.size, viewDataBinding, itemInfo)
    }

    /**
     * The index is clamped: a negative index inserts at the front and one at or past the end
     * appends, e.g. with two views and index 5 the binding lands at position 2. Because
     * beforeViewAdded runs first, if it throws then no listener is registered and neither list
     * changes.
     */
    fun addView(index: Int, viewDataBinding: ViewDataBinding<TViewData>, itemInfo: TViewData?) {
        if (!views.contains(viewDataBinding)) {
            beforeViewAdded(viewDataBinding)
            // The dispatcher is built around the subclass height callback and registered on the
            // binding's own view, so layout changes of that view reach the LayoutDetail totals.
            layoutChangeListeners[viewDataBinding] = LayoutChangeDispatcher(viewHeightChangedListener(), 24).apply {
                viewDataBinding.view.addOnLayoutChangeListener(this)
            }
            if (index < 0) {
                views.add(0, viewDataBinding)
                itemInfos.add(0, itemInfo)
            } else if (index < views.size) {
                views.add(index, viewDataBinding)
                itemInfos.add(index, itemInfo)
            } else {
                views.add(viewDataBinding)
                itemInfos.add(itemInfo)
            }
        }
    }

    /**
     * Undoes every addView at once: both lists are emptied, each stored listener is detached from
     * its view, and the subclass resets its height total to 0.
     */
    fun removeAll() {
        views.clear()
        itemInfos.clear()
        layoutChangeListeners.forEach { (viewDataBinding, listener) ->
            viewDataBinding.view.removeOnLayoutChangeListener(listener)
        }
        layoutChangeListeners.clear()
        resetHeight()
    }

    fun getCount() = views.size

    /**
     * Returns the callback handed to each view's LayoutChangeDispatcher; the subclasses add the
     * Int it receives to their stored height.
     */
    abstract fun viewHeightChangedListener(): (Int) -> Unit

    abstract fun beforeViewAdded(viewDataBinding: ViewDataBinding<TViewData>)

    abstract fun resetHeight()

    /**
     * Accumulates header heights into layoutDetail.headersHeight and sets headersHeightChanged on
     * every update.
     */
    class HeaderViewHelper<TViewData : ViewData>(private val layoutDetail: LayoutDetail) :
            AdditionalViewHelper<TViewData>() {
        override fun viewHeightChangedListener(): (Int) -> Unit = { viewHeight ->
            layoutDetail.headersHeight += viewHeight
            layoutDetail.headersHeightChanged = true
        }

        override fun beforeViewAdded(viewDataBinding: ViewDataBinding<TViewData>) {
            // Caps the number of headers at headerCount: with headerCount 2, a third addView
            // throws before anything is registered.
            if (views.size >= layoutDetail.headerCount) {
                throw RuntimeException("addHeaderView headerViews.size >= layoutDetail.headerCount")
            }
            layoutDetail.headersHeight += viewDataBinding.measuredHeight()
            layoutDetail.headersHeightChanged = true
        }

        override fun resetHeight() {
            layoutDetail.headersHeight = 0
        }
    }

    /**
     * Same bookkeeping as the header helper, but against footerCount, footersHeight and
     * footersHeightChanged.
     */
    class FooterViewHelper<TViewData : ViewData>(private val layoutDetail: LayoutDetail) :
            AdditionalViewHelper<TViewData>() {
        override fun viewHeightChangedListener(): (Int) -> Unit = { viewHeight ->
            layoutDetail.footersHeight += viewHeight
            layoutDetail.footersHeightChanged = true
        }

        override fun beforeViewAdded(viewDataBinding: ViewDataBinding<TViewData>) {
            if (views.size >= layoutDetail.footerCount) {
                throw RuntimeException("addHeaderView headerViews.size >= layoutDetail.headerCount")
            }
            layoutDetail.footersHeight += viewDataBinding.measuredHeight()
            layoutDetail.footersHeightChanged = true
        }

        override fun resetHeight() {
            layoutDetail.footersHeight = 0
        }
    }
}
