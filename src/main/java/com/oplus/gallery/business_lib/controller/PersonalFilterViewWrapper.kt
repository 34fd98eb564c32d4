package com.oplus.gallery.business_lib.controller

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.oplus.gallery.basebiz.widget.FilterWindowClickListener
import com.oplus.gallery.basebiz.widget.filter.PersonalFilterPanelDataConfig
import com.oplus.gallery.basebiz.widget.filter.PersonalFilterPanelView
import com.oplus.gallery.foundation.ui.systembar.toolbar.DirectionAnimationElement
import com.oplus.gallery.foundation.ui.systembar.toolbar.IProgressChanger
import com.oplus.gallery.business_lib.model.data.filter.DataFilterType

/**
 * Owns a single filter panel view, creates it next to an anchor view on the first show, and
 * forwards the user's confirmed choice to the IPersonalFilter returned by the constructor's
 * lambda. That lambda is called again on every confirmation, so the current filter object receives
 * the result.
 */
open class PersonalFilterViewWrapper(private val personalFilterInvoke: () -> IPersonalFilter?) {

    /**
     * filter panel view
     */
    private var filterPanelView: PersonalFilterPanelView? = null

    /**
     * Created on first use and reused for every show; after forwarding the result it calls
     * onUpdateFilterMenuItem.
     */
    private val onFilterLister: FilterWindowClickListener by lazy {
        object : FilterWindowClickListener {

            override fun onFilterOk(filterSelects: Map<DataFilterType.DataFilterProperty, Set<Int>>) {
                personalFilterInvoke()?.handleFilterResult(filterSelects)
                onUpdateFilterMenuItem()
            }
        }
    }

    /**
     * Empty hook for subclasses, called after each confirmed filter result.
     */
    open fun onUpdateFilterMenuItem() {}

    fun cancelUnnecessaryAnimation() {
        filterPanelView?.cancelUnnecessaryAnimation()
    }

    fun dismiss() {
        filterPanelView?.dismiss()
    }

    /**
     * This and the other state queries return false while no panel exists.
     */
    fun isHiding() = filterPanelView?.isHiding == true

    /**
     * A panel that is visible but still hiding counts as not shown, so showFilterPanel shows it
     * again.
     */
    fun isShowed() = isVisible() && !isHiding()

    fun isVisible() = filterPanelView?.visibility == View.VISIBLE

    fun removeListener() {
        filterPanelView?.removeListener()
    }

    fun showFilterPanel(
        activity: Activity,
        owner: LifecycleOwner,
        anchorView: View,
        dataConfig: PersonalFilterPanelDataConfig,
        otherTintAnimationElements: (
            dataRestoreCallback: IProgressChanger<Boolean>,
            otherTintAnimationElements: MutableList<DirectionAnimationElement>,
            isUnHidePanel: Boolean,
        ) -> Unit,
    ) {
        // Nothing is shown for a finishing or destroyed activity.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        // A second call while the panel is shown and not hiding does not restart it.
        if (isShowed()) {
            return
        }
        if (filterPanelView == null) {
            // Without a ViewGroup parent the panel cannot be added, so the call does nothing.
            val parent = anchorView.parent as? ViewGroup ?: return
            val filterView = PersonalFilterPanelView(activity)
            filterView.visibility = View.GONE
            // Inserting at the anchor's index puts the panel before the anchor in drawing order,
            // so the anchor is drawn above it. The panel fills the parent and starts GONE.
            parent.addView(
                filterView, parent.indexOfChild(anchorView), ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            filterPanelView = filterView
        }
        // Later calls reuse the existing panel and pass the same listener each time.
        filterPanelView?.showFilterPanel(activity, owner, dataConfig, onFilterLister, otherTintAnimationElements)
    }
}
