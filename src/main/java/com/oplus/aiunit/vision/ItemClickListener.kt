/*
 * Handles a click for one of five targets chosen by clickType, so a target of the wrong type
 * throws ClassCastException. Types 0 and 1 pass sticker and filter menu taps through their own
 * repeat guards. Type 2 opens the album for a suggested location. Type 3 selects a geometry item.
 * Any other value deletes a palette color, keeps the selection on the same color, patches the
 * visible page in place and falls back to a full refresh on any exception.
 */
package com.oplus.aiunit.vision

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.sticker.adapter.StickerCategoryAdapter
import com.oplus.gallery.pictureeditorpage.app.aifilter.ui.AiFilterMenuAdapter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.searchpage.locationsuggestion.LocationSuggestionFragment
import com.oplus.gallery.standard_lib.ui.util.ClickUtil
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitGeometryMenu
import com.valberen.vfxsdk.doodleengine.toolkit.internal.StableColorPageAdapter

class ItemClickListener(
    private val target: Any,
    private val position: Int,
    private val clickType: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (clickType) {
            0 -> {
                val adapter = target as StickerCategoryAdapter
                // Repeat taps on the current category are ignored, and the new position is stored
                // only after the listener runs.
                if (adapter.curClickPosition != position) {
                    adapter.onItemClickListener.onItemClick(null, "category", position)
                    adapter.curClickPosition = position
                }
            }
            1 -> {
                val adapter = target as AiFilterMenuAdapter
                // When checkClickEvent returns true the click is dropped; otherwise the position
                // is recorded before the add callback runs.
                if (!adapter.checkClickEvent(position)) {
                    adapter.mLastClickViewId = position
                    adapter.itemAddClickListener?.onAddClick()
                }
            }
            2 -> {
                val adapter = target as LocationSuggestionFragment.LocationAdapter
                if (ClickUtil.clickable()) {
                    GLog.d("LocationSuggestionFragment", "onItemClick. position=$position")
                    val location = adapter.locations[position]
                    val postCard = PostCard("router://main/time_node_fragment")
                    val animations = LocationSuggestionFragment.fadeAnimations
                    val bundle = Bundle()
                    bundle.putString("media-path", location.path)
                    bundle.putString("album_title", location.name)
                    bundle.putBoolean("show_map_title", false)
                    bundle.putBoolean("from_search_activity", true)
                    bundle.putString("ALBUM_NAVIGATION_TRACK_PAGE_ID", "local_album")
                    adapter.fragment.startByStack(postCard = postCard, bundle = bundle, anim = animations)
                    adapter.fragment.searchActivityLinker?.onLocationSuggestionClicked()
                }
            }
            3 -> {
                val menu = target as DeToolkitGeometryMenu
                menu.selectView(view)
                menu.geometryChangeListener?.invoke(position)
            }
            else -> {
                val adapter = target as StableColorPageAdapter
                // The !! throws if no popup is set, and that happens before any color is removed.
                val popupWindow = adapter.popupWindow!!
                popupWindow.dismiss()
                try {
                    run {
                        // A full palette drops the color and pads the end with an empty slot
                        if (adapter.colors.size == 60 && adapter.colors[adapter.colors.size - 1] != 0) {
                            var removed = adapter.colors.removeAt(position)
                            // When the selected color itself is removed, the selection moves to an
                            // equal color that remains, or to -1 if none is left.
                            if (adapter.selectedIndex == position) {
                                adapter.selectedIndex = adapter.colors.indexOf(removed)
                            } else if (position < adapter.selectedIndex) {
                                adapter.selectedIndex--
                            }
                            // Example: with 60 colors and index 5 selected, tapping index 2 makes
                            // selectedIndex 4, and the appended 0 keeps the list at 60.
                            adapter.colors.add(0)
                            adapter.notifyDataSetChanged()
                            return@run
                        }
                        // Example: with 12 colors per page, position 14 lies on page 1, which
                        // spans indexes 12 until min(24, size), with size measured before the
                        // removal.
                        val pageIndex = position / adapter.itemsPerPage
                        val oldCount = adapter.itemCount
                        val itemsPerPage = adapter.itemsPerPage
                        val start = pageIndex * itemsPerPage
                        val end = Math.min((pageIndex + 1) * itemsPerPage, adapter.colors.size)
                        val removedColor = adapter.colors.removeAt(position)
                        if (position == adapter.selectedIndex) {
                            adapter.selectedIndex = adapter.colors.indexOf(removedColor)
                            adapter.notifyDataSetChanged()
                            return@run
                        }
                        if (position < adapter.selectedIndex) {
                            adapter.selectedIndex--
                        }
                        var recyclerView = adapter.pager.getChildAt(0) as RecyclerView
                        var viewHolder = recyclerView.findViewHolderForAdapterPosition(pageIndex) as StableColorPageAdapter.TheViewHolder
                        val itemView = viewHolder.itemView as ViewGroup
                        // Views are found by their index tag. The removed view leaves both the
                        // page and its flow, and each later view is retagged one lower to match
                        // the shifted list.
                        for (i in start until end) {
                            val childView = itemView.findViewWithTag<View>(i)
                            if (i == position) {
                                itemView.removeView(childView)
                                viewHolder.flow.removeView(childView)
                            } else if (i > position) {
                                childView.tag = i - 1
                            }
                        }
                        // On the last page no color shifts in from a following page.
                        if (pageIndex == oldCount - 1) {
                            return@run
                        }
                        val inflater = LayoutInflater.from(itemView.context)
                        // The color now at end - 1 came from the next page, so a new view for it
                        // is added and registered with the flow.
                        val createdViewId = adapter.addColorView(inflater, itemView, end - 1)
                        viewHolder.flow.referencedIds = viewHolder.flow.referencedIds.toMutableList()
                            .apply { add(createdViewId) }
                            .toIntArray()
                        // Every later page shifted by one color and is rebound; if the page count
                        // dropped, the last page is reported removed.
                        adapter.notifyItemRangeChanged(pageIndex + 1, oldCount - (pageIndex + 1))
                        if (oldCount != adapter.itemCount) {
                            adapter.notifyItemRemoved(oldCount - 1)
                        }
                    }
                } catch (e: Throwable) {
                    // Any failure while patching, such as a page holder that is not laid out,
                    // triggers a full rebind.
                    adapter.notifyDataSetChanged()
                }
                // Runs after every deletion attempt, whether the patching succeeded or not.
                adapter.onAddClick?.invoke()
            }
        }
    }
}
