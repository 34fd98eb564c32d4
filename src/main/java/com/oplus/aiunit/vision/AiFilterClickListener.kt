/*
 * Handles a click on one filter menu item for the adapter, with the behaviour fixed at
 * construction by kind: 0 and 1 request selection of the item, and any other value requests its
 * removal. Every branch first asks the adapter's checkClickEvent with viewId and does nothing when
 * that returns true. Otherwise it records viewId in mLastClickViewId before acting.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.app.aifilter.ui.AiFilterMenuAdapter

class AiFilterClickListener(private val adapter: AiFilterMenuAdapter, private val viewId: Int, private val position: Int, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                adapter.apply {
                    if (!checkClickEvent(viewId)) {
                        mLastClickViewId = viewId
                        if (position != selectedPosition) {
                            // A click on the item that is already selected is ignored; this branch
                            // passes on the listener's own viewId.
                            itemClickEvent(view, position, viewId)
                        }
                    }
                }
            }

            1 -> {
                adapter.apply {
                    if (!checkClickEvent(viewId)) {
                        mLastClickViewId = viewId
                        // Unlike kind 0, the id passed on is read from the clicked view itself,
                        // not from the stored viewId.
                        val clickedId = view.id
                        if (position != selectedPosition) {
                            itemClickEvent(view, position, clickedId)
                        }
                    }
                }
            }

            else -> {
                adapter.apply {
                    if (!checkClickEvent(viewId)) {
                        mLastClickViewId = viewId
                        val itemViewType = getItemViewType(position)
                        // Removal goes ahead only for view type 2; any other type just logs an
                        // error.
                        if (itemViewType != 2) {
                            GLog.e("AiFilterMenuAdapter", "[bindFilterItemView] remove failed! position:$position")
                        } else {
                            val itemId = getItemId(position).toInt()
                            // The id from getItemId is checked against itemCount before it indexes
                            // mData, so itemId 5 with itemCount 5 is rejected.
                            if (itemId >= itemCount || itemId < 0) {
                                GLog.e(
                                    "AiFilterMenuAdapter",
                                    "[bindFilterItemView] remove failed! itemId:$itemId, itemCount:$itemCount"
                                )
                            } else {
                                val remove = mData[getItemId(position).toInt()].text
                                // Nothing happens when no remove listener is set; the fourth
                                // argument tells the listener whether the removed item is the
                                // current selection.
                                itemRemoveClickListener?.onRemoveClick(
                                    viewId,
                                    position,
                                    remove,
                                    position == selectedPosition,
                                    view
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
