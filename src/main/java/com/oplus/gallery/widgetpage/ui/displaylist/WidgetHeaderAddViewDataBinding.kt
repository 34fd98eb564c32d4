/*
 * Provides one fixed "add" tile for a list header. The tile view is inflated once in init with the
 * add background and description. The binding returns that same view and itself for every holder.
 * Binding only switches the tile between enabled and masked for select mode.
 */
package com.oplus.gallery.widgetpage.ui.displaylist

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.widget.SlotView
import com.oplus.gallery.business_lib.ui.view.AlbumLoadViewDataBinding
import com.oplus.gallery.business_lib.viewmodel.style.IStylePool
import com.oplus.gallery.standard_lib.baselist.view.BaseListViewHolder
import com.oplus.gallery.standard_lib.baselist.view.ViewDataBinding
import com.oplus.gallery.standard_lib.baselist.view.isSelectMode
import com.oplus.gallery.standard_lib.bean.ViewData

class WidgetHeaderAddViewDataBinding(context: Context, stylePool: IStylePool) : AlbumLoadViewDataBinding<ViewData>(
    context, stylePool
) {
    /**
     * The view is inflated with no parent. Force dark is turned off so the add drawable is not
     * recolored in dark mode.
     */
    init {
        val root =
        LayoutInflater.from(context).inflate(R.layout.base_album_item, null, false).apply {
            isForceDarkAllowed = false
            background = resources.getDrawable(R.drawable.common_add, null)
            contentDescription = resources.getString(R.string.base_actionbar_action_add)
        }
        view = root
    }

    override fun onBindViewHolder(itemViewHolder: BaseListViewHolder<ViewData>, position: Int, data: ViewData?) {
        // Assumes the root of base_album_item is a SlotView. In select mode the tile is disabled
        // and masked; otherwise it is enabled with no mask.
        val v = view as SlotView
        v.isEnabled = !isSelectMode(selectModeSpec)
        v.isMaskVisible = isSelectMode(selectModeSpec)
    }

    /**
     * Returns itself rather than a new binding, so every copy shares the one inflated view.
     */
    override fun copyLayout(context: Context): ViewDataBinding<ViewData> {
        return this
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): View = view

    /**
     * Left empty because the tile shows only its fixed background, never loaded content.
     */
    override fun setContentDrawable(drawable: Drawable?) {}
}
