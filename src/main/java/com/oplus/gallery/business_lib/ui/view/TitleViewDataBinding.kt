/*
 * Binds title rows in an album-set list, showing each album's title or a fallback name. The row at
 * the last position collapses to zero size and GONE, unless select mode is active and
 * supportShowInSelectionMode is set. copyLayout returns this instance, so every holder shares
 * titleView and the flag.
 */
package com.oplus.gallery.business_lib.ui.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.business_lib.viewmodel.style.IStylePool
import com.oplus.gallery.standard_lib.baselist.view.BaseListViewHolder
import com.oplus.gallery.standard_lib.baselist.view.ViewDataBinding
import com.oplus.gallery.standard_lib.baselist.view.isSelectMode

open class TitleViewDataBinding(
    context: Context,
    stylePool: IStylePool?
) : AlbumSetViewDataBinding(context, false, stylePool) {

    /**
     * Set in onCreateView to the title TextView of the most recently inflated row, and written by
     * onBindViewHolder instead of being looked up from the holder's view.
     */
    private var titleView: TextView? = null

    /**
     * When true, the last row stays visible while select mode is active.
     */
    var supportShowInSelectionMode = false

    override fun onCreateView(parent: ViewGroup, position: Int): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.base_title_item, parent, false)
        titleView = view.findViewById(R.id.album_set_title)
        return view
    }

    override fun refreshEditState() {
        view.isEnabled = false
    }

    override fun onBindViewHolder(holder: BaseListViewHolder<AlbumViewData>, position: Int, viewData: AlbumViewData?) {
        val view = holder.view
        // The tag holds the bound data, or null when none is given.
        view.tag = viewData
        if (viewData != null) {
            // A null or empty title falls back to the no-name string, and null data clears the
            // text.
            titleView?.text = if (viewData.title.isNullOrEmpty()) {
                view.resources.getString(R.string.base_back_title_with_no_name)
            } else {
                viewData.title
            }
        } else {
            titleView?.text = ""
        }

        val layoutParam = view.layoutParams
        // && binds tighter than ||: the last item is hidden outside select mode, or also in select
        // mode unless supportShowInSelectionMode is set.
        if (position == totalCount - 1 && !isSelectMode(selectModeSpec) || position == totalCount - 1 && !supportShowInSelectionMode) {
            // Zero width and height, together with GONE, keep the collapsed row from taking space.
            layoutParam.width = 0
            layoutParam.height = 0
            view.visibility = View.GONE
        } else {
            layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT
            view.visibility = View.VISIBLE
        }
        // Reassigning the same params object makes the view request a layout with the new size.
        view.layoutParams = layoutParam
    }

    override fun copyLayout(context: Context): ViewDataBinding<AlbumViewData> {
        // Returns itself, so copies share titleView and supportShowInSelectionMode.
        return this
    }
}
