/*
 * Holds an item view together with the ViewDataBinding that fills it.
 */
package com.oplus.gallery.standard_lib.baselist.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.standard_lib.bean.ViewData

open class BaseListViewHolder<TViewData : ViewData>(
    val view: View,
    val viewDataBinding: ViewDataBinding<TViewData>
) : RecyclerView.ViewHolder(view)
