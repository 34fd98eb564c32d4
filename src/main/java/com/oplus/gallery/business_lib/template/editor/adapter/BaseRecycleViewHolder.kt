/*
 * Caches child views of a RecyclerView item by view id, so repeated lookups skip the view-tree
 * search, and wires click listeners through that same cache.
 */
package com.oplus.gallery.business_lib.template.editor.adapter

import android.util.SparseArray
import android.view.View

import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

open class BaseRecycleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    // Child views already looked up, keyed by view id
    private val viewCache = SparseArray<View>()

    fun <T : View> findViewById(@IdRes viewId: Int): T? {
        val view = viewCache[viewId] ?: itemView.findViewById<View>(viewId)
        // Only non-null results are cached, so an id missing from the layout is searched again on
        // every call.
        view?.let { viewCache.put(viewId, it) }
        return view as? T
    }

    fun setClickListener(@IdRes viewId: Int, listener: View.OnClickListener): BaseRecycleViewHolder {
        findViewById<View>(viewId)?.setOnClickListener(listener)
        return this
    }
}
