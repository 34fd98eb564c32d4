/*
 * Pages a list of color swatches for a ViewPager2. Each page is a ConstraintLayout whose Flow
 * helper arranges up to itemsPerPage swatch views, and these views are inflated again on every
 * bind. Selection lives in selectedIndex and selectedView. Every tap goes through one shared click
 * listener, which either asks the host to add a color through onAddClick or moves the check mark
 * and reports the index through onSelectionChanged. A last entry whose value is 0 is drawn as the
 * add button instead of a swatch.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.valberen.vfxsdk.doodleengine.R
import kotlin.math.ceil
import kotlin.math.min

class StableColorPageAdapter(
    val pager: ViewPager2,
    val colors: MutableList<Int>,
    selected: Int,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index into colors of the checked swatch. It starts from the constructor's selected value and
     * changes on every selection tap.
     */
    var selectedIndex = selected

    var itemsPerPage = 10

    var itemLimit = 10

    /**
     * Swatch currently drawn checked, kept so the next tap can uncheck it without searching the
     * pages. It is set during binding when a view's index matches selectedIndex.
     */
    var selectedView: DeToolkitCheckedImageView? = null

    inner class TheViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val flow: Flow = itemView.findViewById(R.id.flow)
    }

    /**
     * Rounds up so a partial last page still appears, e.g. 23 colors at 10 per page gives 3 pages.
     */
    override fun getItemCount(): Int = ceil(colors.size.toFloat() / itemsPerPage).toInt()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as TheViewHolder
        val container = holder.itemView as ConstraintLayout
        container.layoutDirection = View.LAYOUT_DIRECTION_LTR
        // Keeps child 0 and removes every later child, so a recycled page does not keep swatches
        // from the position it showed before.
        container.removeViews(FIRST_INDEX + 1, container.childCount - 1)
        val ids = mutableListOf<Int>()
        val inflater = LayoutInflater.from(container.context)
        // With 10 per page and 23 colors, page 2 covers indices 20 until min(30, 23), that is 20
        // to 22.
        val begin = position * itemsPerPage
        val end = min((position + 1) * itemsPerPage, colors.size)
        for (i in begin until end) {
            ids.add(addColorView(inflater, container, i))
        }
        // The Flow lays out only the views whose ids it references, in this order.
        holder.flow.referencedIds = ids.toIntArray()
    }

    /** The selected swatch's index (the name the add-color handler uses). */
    var selectedPosition: Int
        get() = selectedIndex
        set(value) {
            selectedIndex = value
        }

    /** Swatches per page. */
    val pageSize: Int
        get() = itemsPerPage

    /**
     * Adds the swatch of colors[i] (or the add button) to [container] and returns its generated id, which
     * the page's Flow references.
     */
    internal fun addColorView(inflater: LayoutInflater, container: ViewGroup, i: Int): Int {
        val view = inflater.inflate(
            R.layout.de_toolkit_color_picker_stable_colors_item, container, false
        ) as DeToolkitCheckedImageView
        // A fresh id is needed because the Flow references its children by id.
        view.id = View.generateViewId()
        view.isChecked = i == selectedIndex
        // The tag carries the colors index so the click listener can recover it.
        view.tag = i
        view.setOnClickListener(onClickListener)
        view.setOnLongClickListener(onLongClickListener)
        view.contentDescription = view.context.getString(R.string.de_toolkit_switch_color)
        if (view.isChecked) {
            selectedView = view
        }
        val add = isAddButton(i)
        if (add) {
            view.setImageResource(R.drawable.de_toolkit_color_picker_stable_color_add)
            view.background = null
            view.contentDescription = view.context.getString(R.string.de_toolkit_add_new_color)
        } else {
            view.setImageColor(colors[i])
        }
        // With itemLimit 10, indices 0 to 8 and the add button lose the long-click listener; only
        // index 9 and later keep it.
        if (i < itemLimit - 1 || add) {
            view.setOnLongClickListener(null)
        }
        container.addView(view)
        return view.id
    }

    private val onClickListener = View.OnClickListener {
        it as DeToolkitCheckedImageView
        val idx = it.tag as Int
        // The add button starts the add flow only while the list is below itemLimit, or when it is
        // the sole entry at index 0. Otherwise the tap is handled as a plain selection.
        if (isAddButton(idx) && (colors.size < itemLimit || idx == FIRST_INDEX)) {
            onAddClick?.invoke()
        } else {
            // Unchecks the old swatch before checking the new one, so at most one is checked, then
            // notifies and closes the popup if one is set.
            selectedView?.isChecked = false
            it.isChecked = true
            selectedIndex = idx
            selectedView = it
            onSelectionChanged?.invoke(it.tag as Int)
            popupWindow?.dismiss()
        }
    }

    private val onLongClickListener = View.OnLongClickListener {
        if (colors.size < itemLimit) {
            return@OnLongClickListener false
        }
        return@OnLongClickListener false
    }

    /**
     * True only for the last entry of colors, and only when that entry's value is 0.
     */
    internal fun isAddButton(index: Int) = index == colors.size - 1 && colors[index] == 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val container = LayoutInflater.from(parent.context).inflate(
            R.layout.de_toolkit_color_picker_stable_colors_page, parent, false
        )
        // Wraps after half a page, so 10 items per page become two rows of 5.
        container.findViewById<Flow>(R.id.flow).setMaxElementsWrap(itemsPerPage / 2)
        return TheViewHolder(container)
    }

    var onSelectionChanged: ((index: Int) -> Unit)? = null

    var onAddClick: (() -> Unit)? = null

    var popupWindow: PopupWindow? = null

    companion object {
        const val FIRST_INDEX = 0
    }
}
