package com.oplus.gallery.standard_lib.baselist.view

import android.graphics.drawable.ColorDrawable
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.theme.COUIThemeUtils
import com.oplus.gallery.foundation.ui.R
import com.oplus.gallery.standard_lib.bean.ViewData
import kotlin.properties.Delegates

/**
 * The ViewBinding which binds the RecyclerView items
 * */
abstract class ViewDataBinding<TViewData : ViewData>(val context: Context) {
    companion object {
        /** Max scale of item */
        const val MAX_SCALE = 1.0F

        /** Alpha opaque */
        const val ALPHA_OPAQUE = 1F
    }

    /** Item View */
    lateinit var view: View

    /** Whether to show information mask */
    var isMaskVisible = false

    /** The total source count of gallery */
    var totalCount = 0

    /**
     * Whether show the checkBox animation.
     * If is ture, the checkBox will execute an animation after bind.
     * If false, CheckBox will be bounded immediately */
    var showCheckboxAnim = false

    /** The select mode specification
     * bits 0-3 - Select mode
     * bits 4-7 - Whether the selection mode can be shown
     * bits 8-11 - Whether the checked mode can be shown
     * Changing it calls [onEditModeChanged]
     * */
    var selectModeSpec by Delegates.observable(DEFAULT_SELECT_MODE_SPEC) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            // Fires only on a real change, so assigning the same spec again refreshes nothing, and
            // the initial default never triggers it.
            onEditModeChanged(newValue)
        }
    }

    /**
     * The id which unique of section. use this to set ViewHolder animation.
     * - If different, this ViewHolder will do animation after set data
     * - If same, do not show animation
     * */
    var uniqueScopeId: String? = null

    /** Ashing mask */
    val ashingMask by lazy {
        // Card background color at 70% opacity: 1.0 * 0.7 * 255 = 178.5, truncated to alpha 178.
        // Resolved from the theme of [context] on first access only.
        ColorDrawable(
            ColorUtils.setAlphaComponent(
                COUIThemeUtils.getThemeAttrColor(context, R.attr.gColorBackgroundWithCard), (ALPHA_OPAQUE * 0.7F * 0xFF).toInt()
            )
        )
    }

    /**
     * Create view in function [onCreateViewHolder],
     * so can use [view] and [findViewById] after this function
     * */
    abstract fun onCreateView(parent: ViewGroup, viewType: Int): View
    /** Copy a layout for check_view animation, example: view.clone() or copy a layout file. */
    abstract fun copyLayout(context: Context): ViewDataBinding<TViewData>
    /**
     * Bind the data with the holder
     * @param itemViewHolder The itemViewHolder
     * @param position The position of the holder
     * @param viewData The ViewData of the holder
     * */
    abstract fun onBindViewHolder(itemViewHolder: BaseListViewHolder<TViewData>, position: Int, viewData: TViewData?)

    /**
     * This function will be called when the ViewHolder is recycled by RecyclerView.
     * May release some data associated with the ViewHolder in this scenario.
     * @see RecyclerView.Adapter.onViewRecycled
     * @param itemViewHolder the ViewHolder which has been recycled.
     * */
    open fun onViewRecycle(itemViewHolder: BaseListViewHolder<TViewData>) {}

    open fun setChecked(checked: Boolean, animate: Boolean = true) {}

    /**
     * Create and bind viewHolder
     * @param parent Parent view for current viewHolder
     * @param viewType ViewType of current viewHolder
     * */
    open fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each call overwrites [view], so [findViewById] and [measuredHeight] work on the most
        // recently created item view, not on a particular holder's view.
        view = onCreateView(parent, viewType)
        return BaseListViewHolder(view, this)
    }

    /**
     * Get view by layout res id
     * @param id Layout res id
     * @return The view of specified id
     * */
    fun <T : View> findViewById(id: Int): T = view.findViewById<T>(id)!!

    /**
     * By default a changed spec triggers a full edit-state refresh. Overrides that skip super lose
     * it.
     */
    open fun onEditModeChanged(modeSpec: SelectModeSpecification) {
        refreshEditState()
    }

    open fun refreshEditState(){}

    /**
     * Get the view measure height
     * @return The view measure height
     * */
    fun measuredHeight(): Int {
        // UNSPECIFIED in both directions lets the view report its natural size, unconstrained by
        // any parent. The size 0 is ignored in this mode.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        return view.measuredHeight
    }
}
