/*
 * Keeps an explorer card in sync with two LiveData sources: a count that toggles the right title
 * and an item list redrawn as child views. bind clears earlier sources, registers both, then
 * observes for the given lifecycle owner; unbind drops the sources.
 */
package com.oplus.gallery.explorepage.databinding

import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner

import com.oplus.gallery.explorepage.bindingdata.AlbumBindingData
import com.oplus.gallery.explorepage.bindingdata.ExplorerCardLiveBindingData
import com.oplus.gallery.explorepage.view.ExplorerCardLayout
import com.oplus.gallery.foundation.uikit.binding.IDataBinding
import com.oplus.gallery.foundation.uikit.binding.ILiveDataBinding
import com.oplus.gallery.foundation.uikit.binding.MultiLiveData

class ExplorerCardLiveBinding(
    private val view: ExplorerCardLayout,
    private val bindingClass: Class<out IDataBinding<View, AlbumBindingData>>,
    private val childInflate: (parent: ViewGroup) -> View,
    private val rightTitleCondition: () -> Int,
) : ILiveDataBinding<ExplorerCardLiveBindingData> {

    private val liveData: MultiLiveData = MultiLiveData()

    override fun unbind() = liveData.removeAll()

    override fun bind(
        lifecycleOwner: LifecycleOwner,
        data: ExplorerCardLiveBindingData
    ) {
        liveData.apply {
            // Cleared first so rebinding the same card does not leave sources from earlier data
            // attached.
            removeAll()
            addSource(data.count) { count ->
                // The right title is only shown once the count passes the threshold
                view.setRightTitleVisible((count ?: 0) > rightTitleCondition())
            }
            addSource(data.datas) { datas ->
                // Rebuild the card's children, one inflated and bound view per item
                view.removeAllViews()
                // This needs a no-argument constructor; a new instance is made on each list update
                // and serves every item in it.
                val binding = bindingClass.newInstance()
                datas?.forEach { item ->
                    val child = childInflate(view)
                    binding.bind(child, item)
                    view.addView(child)
                }
            }
        }

        liveData.observe(lifecycleOwner)
    }

    companion object

}
