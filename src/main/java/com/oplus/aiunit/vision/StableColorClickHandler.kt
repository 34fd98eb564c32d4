/*
 * Handles taps on the stable color grid of the doodle color picker. A tap on the add button stores
 * the current selected color and saves the list. A tap on any other position selects that stored
 * color and refreshes the picker's controls. A new color is inserted into the adapter's color list
 * just before its last entry. The page view is then redrawn in full, or patched in place.
 */
package com.oplus.aiunit.vision

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitColorPicker
import com.valberen.vfxsdk.doodleengine.toolkit.internal.StableColorPageAdapter
import com.valberen.vfxsdk.doodleengine.toolkit.toast

class StableColorClickHandler(private val colorPicker: DeToolkitColorPicker) : Function1<Int,Unit> {
    override fun invoke(position: Int) {
        val adapter = colorPicker.stableColorAdapter
                    // A null adapter counts as "not the add button", so the tap is treated as
                    // picking a stored color.
                    if (adapter?.isAddButton(position) == true) {
                        colorPicker.selectedColor?.let { currentColor ->
                            colorPicker.stableColorAdapter?.let { addStableColor(it, currentColor) }
                            colorPicker.updatePageIndicator()
                        }
                        // Saves even when no color is selected and nothing was added.
                        colorPicker.saveStableColors()
                    } else {
                        // The tapped position indexes stableColors directly, so each position must
                        // map to a stored color.
                        colorPicker.selectedColor = colorPicker.stableColors[position]
                        colorPicker.updatePickers()
                        colorPicker.updateAlphaSeekBar()
                        colorPicker.updateSelectedPaneColor()
                        colorPicker.notifyColorSelected()
                    }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun addStableColor(adapter: StableColorPageAdapter, color: Int) {
        // At 60 colors, the last entry is dropped before the new color is appended, so the count
        // stays 60.
        if (adapter.colors.size == 60) {
            // List is full: replace the last entry with the new color
            toast(adapter.pager.context, R.string.de_toolkit_stable_color_limit)
            adapter.colors.removeAt(adapter.colors.size - 1)
            adapter.colors.add(color)
            adapter.selectedPosition = adapter.colors.size - 1
            adapter.notifyDataSetChanged()
        } else {
            val index = adapter.colors.indexOf(color)
            // Inserting at size-1 puts the new color just before the existing last entry. For
            // example, with 5 colors it lands at index 4, and the old last moves to index 5.
            adapter.colors.add(adapter.colors.size - 1, color)
            // A duplicate color is still inserted, but selection moves only for a color not
            // already present. For a new one it is size-2, the index just inserted.
            if (index == -1) {
                adapter.selectedPosition = adapter.colors.size - 2
            }
            // A remainder of 1 means the new entry starts a new page. For example, with pageSize
            // 10 and 11 colors, the pager needs a full refresh.
            if (adapter.colors.size % adapter.pageSize == 1) {
                adapter.notifyDataSetChanged()
            } else {
                // Insert the new color view into the last page in place; refresh all on failure
                runCatching {
                    val lastPosition = adapter.itemCount - 1
                    val holder = (adapter.pager.getChildAt(0) as RecyclerView)
                        .findViewHolderForAdapterPosition(lastPosition) as StableColorPageAdapter.TheViewHolder
                    val group = holder.itemView as ViewGroup
                    // The old last view's tag moves from size-2 to size-1, freeing tag size-2 for
                    // the new color view.
                    group.findViewWithTag<View>(adapter.colors.size - 2).tag = adapter.colors.size - 1
                    val inflater = LayoutInflater.from(adapter.pager.context)
                    val viewId = adapter.addColorView(inflater, group, adapter.colors.size - 2)
                    val referencedIds = holder.flow.referencedIds.toMutableList()
                    // The new id goes before the flow's last referenced id, so the last referenced
                    // view stays at the end.
                    referencedIds.add(referencedIds.size - 1, viewId)
                    holder.flow.referencedIds = referencedIds.toIntArray()
                }.onFailure {
                    it.printStackTrace()
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }
}
